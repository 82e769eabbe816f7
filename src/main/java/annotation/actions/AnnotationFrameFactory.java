/*
 * Builds deferred commands that select an annotation model in a view context and then run a shared
 * action for it. Each command calls applyToFrame. That method clears the modified flag on the
 * previously selected model and selects the new one. It can also hide every model. When the
 * current frame lies outside the annotation's range, it moves to the annotation's first frame
 * before performing the action.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

/**
 * Creates an action which selects an annotation and moves to its first frame when needed.
 */
class AnnotationFrameFactory implements ActionFactory<AnnotationModel> {
  private final AnnotationModelCollection annotations;
  private final ImageViewContext viewport;
  private final boolean relMagFlag;
  private final Action actionHandler;
  private final ActionDispatcher<Integer> rangeHandler;
  private final ObservableCollection<Integer> frameProvider;


  AnnotationFrameFactory(AnnotationModelCollection annotations, Action actionHandler, ActionDispatcher<Integer> rangeHandler,
                         ObservableCollection<Integer> frameProvider, boolean relMagFlag, ImageViewContext vp) {

    this.annotations = annotations;
    this.actionHandler = actionHandler;
    this.rangeHandler = rangeHandler;
    this.frameProvider = frameProvider;
    this.relMagFlag = relMagFlag;
    this.viewport = vp;
  }

  /**
   * The command captures the model and id but does nothing until execute, which reads the current
   * frame at that moment.
   */
  public ActionCommand createAction(final AnnotationModel model, final String actionId) {
    return new ActionCommand() {
      public void execute() {
        applyToFrame(model, annotations, actionHandler, rangeHandler, frameProvider, relMagFlag, viewport, actionId);
      }
    };
  }

  static void applyToFrame(AnnotationModel item, AnnotationModelCollection models, Action action,
                           ActionDispatcher<Integer> dispatcher, ObservableCollection<Integer> frames,
                           boolean hideAll, ImageViewContext context, String id) {
    // First get the current active item and fix its state
    AnnotationModel cur = models.getSelected(context);
    // Only a different, previously selected model loses its modified flag, so reselecting the same
    // model keeps it flagged.
    if (cur != null && cur != item) {
      cur.setModified(false);
    }

    models.setSelected(item, context);
    // The loop hides every model in the collection, including the one just selected.
    if (hideAll) {
      for (AnnotationModel model : models) {
        model.setVisible(false, context);
      }
    }

    // Selection is set even for a null item, but moving frames and performing the action both need
    // an annotation.
    if (item != null && item.getAnnotation() != null) {
      ModelChecks.updateSelection(item, models, context);

      if (isOutOfRange(frames.get(), item)) {
        dispatcher.dispatch(item.getAnnotation().getFirstFrame(), id);
      }

      action.perform(id);
    }
  }

  /**
   * Returns whether the specified frame number lies outside the range of this annotation.
   */
  static boolean isOutOfRange(int frame, AnnotationModel item) {
    Annotation annotation = item.getAnnotation();

    int first = annotation.getFirstFrame();
    int last = annotation.getLastFrame();

    // A negative bound counts as open: with first 5 and last 10, frames 12 and 3 are out of range;
    // with last -1 and first 5, frame 100 is not.
    return
      last >= 0 && last < frame ||
        first >= 0 && first > frame;
  }
}
