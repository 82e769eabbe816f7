/*
 * Builds commands that make a model the selected one in a view context and clear the modified flag
 * on a different, previously selected model; unlike AnnotationFrameFactory, they neither hide
 * models, move frames nor run an action.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

class AnnotationSelectFactory implements ActionFactory<AnnotationModel> {
  private final AnnotationModelCollection annotations;
  private final ImageViewContext selection;

  AnnotationSelectFactory(AnnotationModelCollection annotations, ImageViewContext selection) {
    this.annotations = annotations;
    this.selection = selection;
  }

  @Override
  public ActionCommand createAction(final AnnotationModel model, String id) {
    return new ActionCommand() {
      @Override
      public void execute() {
        AnnotationModel cur = annotations.getSelected(selection);
        // Reselecting the same model leaves its flag untouched.
        if (cur != null && cur != model) {
          cur.setModified(false);
        }

        annotations.setSelected(model, selection);
      }
    };
  }
}
