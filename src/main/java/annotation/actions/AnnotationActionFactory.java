/*
 * Turns an action name into a command that runs that action on each annotation in the collection
 * that the filter accepts.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

class AnnotationActionFactory implements ActionHandler {

    private final ActionFactory<AnnotationModel> handlerFactory;
    private final AnnotationModelCollection annotations;
    private final ModelFilter<AnnotationModel> filter;

    AnnotationActionFactory(
            ActionFactory<AnnotationModel> handlerFactory,
            AnnotationModelCollection annotations,
            ModelFilter<AnnotationModel> filter) {
        this.handlerFactory = handlerFactory;
        this.annotations = annotations;
        this.filter = filter;
    }

    /**
     * The collection is iterated when the command executes, not when handle is called, so
     * annotations added in between are included.
     */
    public ActionCommand handle(final String action) {
        return new ActionCommand() {
            @Override
            public void execute() throws Exception {
                for (AnnotationModel annotation : annotations) {
                    if (filter.accept(annotation)) {
                        // A fresh action is created for each annotation; if one throws, the loop
                        // stops and later annotations are not processed.
                        handlerFactory.createAction(annotation, action).execute();
                    }
                }
            }
        };
    }

}
