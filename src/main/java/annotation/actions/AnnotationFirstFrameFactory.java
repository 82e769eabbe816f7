/*
 * Builds commands that read the annotation's first frame and set its last frame to the current
 * frame when that first frame is unset (negative) or not after it. For example, with first 10,
 * current frame 12 becomes the last frame and current frame 8 changes nothing.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class AnnotationFirstFrameFactory implements ActionFactory<AnnotationModel> {
  private final ObservableCollection<Integer> frameProvider;

  AnnotationFirstFrameFactory(ObservableCollection<Integer> frameProvider) {
    this.frameProvider = frameProvider;
  }

  public ActionCommand createAction(final AnnotationModel item, final String id) {
    return new ActionCommand() {
      public void execute() throws Exception {
        int last = item.getAnnotation().getFirstFrame();
        int cur = frameProvider.get();

        if (last < 0 || cur >= last) {
          item.setLastFrame(cur);
        }
      }
    };
  }
}
