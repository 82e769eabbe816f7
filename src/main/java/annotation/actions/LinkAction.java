package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * Frees an annotation from the magnification it was drawn at.
 */
class LinkAction implements ActionFactory<AnnotationModel> {

    public ActionCommand createAction(final AnnotationModel model, String source) {
        return new ActionCommand() {
            public void execute() {
                model.resetRelMagIdx();
            }
        };
    }
}
