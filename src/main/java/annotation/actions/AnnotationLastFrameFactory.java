/*
 * Builds commands that read the annotation's last frame and set its first frame to the current
 * frame when that last frame is unset (negative) or not before it. For example, with last 20,
 * frame 12 becomes the first frame and frame 25 changes nothing.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class AnnotationLastFrameFactory implements ActionFactory<AnnotationModel> {
  private final ObservableCollection<Integer> frameProvider;

  AnnotationLastFrameFactory(ObservableCollection<Integer> frameProvider) {
    this.frameProvider = frameProvider;
  }

  public ActionCommand createAction(final AnnotationModel item, final String id) {
    return new ActionCommand() {
      public void execute() throws Exception {
        int first = item.getAnnotation().getLastFrame();
        int cur = frameProvider.get();

        if (first < 0 || cur <= first) {
          item.setFirstFrame(cur);
        }
      }
    };
  }
}
