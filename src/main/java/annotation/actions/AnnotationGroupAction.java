/*
 * Builds a command that, when executed, sets the show-title flag of the pair's annotation model to
 * the pair's boolean.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * Shows or hides the title of an annotation.
 */
class AnnotationGroupAction implements ActionFactory<Pair<AnnotationModel, Boolean>> {

    public ActionCommand createAction(final Pair<AnnotationModel, Boolean> pair, String source) {
        return new ActionCommand() {
            public void execute() {
                pair.first.setShowTitle(pair.second);
            }
        };
    }
}
