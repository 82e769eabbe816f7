/*
 * Builds a command that, on execute, applies the pair's string to the pair's model. The source
 * argument is unused.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * Sets the title of an annotation.
 */
class AnnotationTextFactory implements ActionFactory<Pair<AnnotationModel, String>> {

    public ActionCommand createAction(final Pair<AnnotationModel, String> pair, String source) {
        return new ActionCommand() {
            public void execute() {
                pair.first.setTitle(pair.second);
            }
        };
    }
}
