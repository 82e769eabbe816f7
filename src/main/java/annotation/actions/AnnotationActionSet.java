/*
 * Registers annotation actions with an ActionKey registry through AbstractAction. The handler is
 * an AnnotationActionFactory, which applies each action to the annotations that pass a filter.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

/**
 * Handles {@link AnnotationAction}s.
 */
class AnnotationActionSet extends AbstractAction<AnnotationAction> {

    /**
     * With no filter given, acceptAll is used, so every annotation in the collection is targeted.
     */
    AnnotationActionSet(
            ActionKey<AnnotationAction> registry,
            ActionFactory<AnnotationModel> handlerFactory,
            AnnotationModelCollection annotations,
            ActionCondition ... conditions) {
        this(registry,
                handlerFactory,
                annotations,
                acceptAll,
                conditions);
    }

    AnnotationActionSet(
            ActionKey<AnnotationAction> registry,
            ActionFactory<AnnotationModel> handlerFactory,
            AnnotationModelCollection annotations,
            ModelFilter<AnnotationModel> filter,
            ActionCondition ... conditions) {
        // The conditions are passed to the superclass unchanged; this class adds only the handler.
        super(
                registry,
                new AnnotationActionFactory(handlerFactory, annotations, filter),
                conditions);
    }

    /**
     * A stateless filter shared by all instances. As a static field it is set when the class
     * loads, before either constructor can read it.
     */
    private static final ModelFilter<AnnotationModel> acceptAll = new ModelFilter<AnnotationModel>() {
        @Override
        public boolean accept(AnnotationModel source) {
            return true;
        }
    };

}
