/*
 * An action that, when run, copies the magnification factor of the current image view into the
 * selected annotation as its relative magnification.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

/**
 * Ties the selected annotation to the magnification the image shows.
 */
class SlideAnnotationEntry extends AbstractAction<AnnotationAction> {

    /**
     * The key, the handler built here and the conditions are all passed to the base action.
     */
    SlideAnnotationEntry(ActionKey<AnnotationAction> key, final ObservableCollection<ImageData> image,
            ObservableCollection<DisplayedSlideDescription> slides, final ObservableCollection<AnnotationModel> selection,
            ActionCondition... conditions) {
        super(key, new ActionHandler() {
            public ActionCommand handle(String source) {
                return new ActionCommand() {
                    public void execute() {
                        // The selection and the image are read when the command runs, not when it
                        // is made, so it acts on whatever is selected at that moment; with no
                        // annotation selected it does nothing.
                        AnnotationModel model = selection.get();
                        if (model != null) {
                            // The factor is stored as it is, so an image shown at factor 2.0 gives
                            // the annotation 2.0.
                            model.setRelMagIdx(image.get().getView().getMagnification().getFactor());
                        }
                    }
                };
            }
        }, conditions);
    }
}
