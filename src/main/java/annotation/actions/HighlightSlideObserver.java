package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.media.comm.client.service.mediahighlight.MediaHighlightApi;

/**
 * <code>HighlightSlideObserver</code> used to enable the
 * <code>ExportAction</code> based on the viewing state of the the image being
 * viewed.
 * <p/>
 * Re-evaluates the state whenever the displayed slide changes.
 * 
 * 
 */
class HighlightSlideObserver extends ConditionObserver 
    implements ValueListener<DisplayedSlideDescription>, Disposable {
    /**
     * @param api
     * @param slideSource
     * @param viewerState
     */
    HighlightSlideObserver(
            MediaHighlightApi api,
            Observable2<DisplayedSlideDescription> slideSource,
            ViewerState viewerState) {
        this.api = api;
        this.slideSource = slideSource;
        this.viewerState = viewerState;

        slideSource.addListener(this);
    }
    
    @Override
    public void destroy() {
        try {
            slideSource.removeListener(this);
        } finally {
            super.destroy();
        }
    }

    @Override
    public boolean evaluate(
            ActionKey key, 
            String id) {
        // State is determined by the API, the slide level and the viewer state
        return (api==null ||
                slideSource.get().getSlideModel().
                    isDerived() ||
                !viewerState.isAvailable());
    }
        
    @Override
    public void valueChanged(
            Observable2<DisplayedSlideDescription> source,
            DisplayedSlideDescription slide) {
        notifyChanged();
    }

    private final MediaHighlightApi api;
    private final Observable2<DisplayedSlideDescription> slideSource;
    private final ViewerState viewerState;
}
