/*
 * Builds commands that clear an annotation's frame range by setting both its first and last frame
 * to -1, a value the range check in this package treats as unset.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class AnnotationClearFrameFactory implements ActionFactory<AnnotationModel> {
  AnnotationClearFrameFactory() {}

  public ActionCommand createAction(final AnnotationModel model, final String id) {
    return new ActionCommand() {
      public void execute() throws Exception {
        model.setFirstFrame(-1);
        model.setLastFrame(-1);
      }
    };
  }
}
