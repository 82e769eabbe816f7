/*
 * Builds toggle commands. A model visible in the context is hidden. Otherwise, selection checks
 * run, the frame jumps to the annotation's first frame if the current one lies outside its range,
 * and the view action is performed with the source id.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;

/**
 * Shows an annotation in the image view (with its group, on its frame, the view moved to it), or hides it.
 */
class AnnotationVisibilityFactory implements ActionFactory<AnnotationModel> {

    private final AnnotationModelCollection models;
    private final Action viewAction;
    private final ActionDispatcher<Integer> frameDispatcher;
    private final ObservableCollection<Integer> frames;
    private final ImageViewContext context;

    AnnotationVisibilityFactory(AnnotationModelCollection models, Action viewAction,
            ActionDispatcher<Integer> frameDispatcher, ObservableCollection<Integer> frames, ImageViewContext context) {
        this.models = models;
        this.viewAction = viewAction;
        this.frameDispatcher = frameDispatcher;
        this.frames = frames;
        this.context = context;
    }

    public ActionCommand createAction(final AnnotationModel model, final String source) {
        return new ActionCommand() {
            public void execute() {
                // The showing branch does not call setVisible itself. Unlike the frame factory, it
                // neither changes the selected model nor clears any modified flag.
                if (model.isVisible(context)) {
                    model.setVisible(false, context);
                } else {
                    ModelChecks.updateSelection(model, models, context);
                    if (AnnotationFrameFactory.isOutOfRange(frames.get(), model)) {
                        // Only out-of-range frames trigger a jump. Negative bounds count as unset,
                        // so an annotation with no range never causes one.
                        frameDispatcher.dispatch(model.getAnnotation().getFirstFrame(), source);
                    }
                    viewAction.perform(source);
                }
            }
        };
    }
}
