/*
 * Builds commands that make one annotation the only modified model and then select it through
 * AnnotationFrameFactory.applyToFrame, passing readonlyFlag as the hide-all switch.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

class AnnotationRangeFactory implements ActionFactory<AnnotationModel> {
  private final AnnotationModelCollection annotations;
  private final Action actionHandler;
  private final ActionDispatcher<Integer> rangeHandler;
  private final ObservableCollection<Integer> frameProvider;
  private final boolean readonlyFlag;
  private final ImageViewContext viewport;

  AnnotationRangeFactory(AnnotationModelCollection annotations, Action actionHandler, ActionDispatcher<Integer> rangeHandler,
                         ObservableCollection<Integer> frameProvider, boolean readonlyFlag, ImageViewContext viewport) {
    this.annotations = annotations;
    this.actionHandler = actionHandler;
    this.rangeHandler = rangeHandler;
    this.frameProvider = frameProvider;
    this.readonlyFlag = readonlyFlag;
    this.viewport = viewport;
  }

  public ActionCommand createAction(final AnnotationModel item, final String id) {
    // The readonly check runs when the command is created, not when it executes; a null annotation
    // here throws NullPointerException.
    if (item.getAnnotation().isReadonly()) {
      return ActionCommand.NO_OP;
    }

    return new ActionCommand() {
      public void execute() {
        // Clearing every other model's flag first leaves item as the only modified model.
        for (AnnotationModel other : annotations) {
          if (other != item) {
            other.setModified(false);
          }
        }

        // This is set before applyToFrame, which resets the flag only on a previously selected
        // model other than item, so this flag survives.
        item.setModified(true);

        AnnotationFrameFactory.applyToFrame(item,
          annotations, actionHandler,
          rangeHandler, frameProvider, readonlyFlag, viewport, id);
      }
    };
  }
}
