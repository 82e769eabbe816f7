/*
 * Derives one enabled flag for the slide export action from the displayed slide and the view's
 * image data. Listeners on both observables recompute the flag and notify observers only when it
 * changes, and `evaluate` returns the cached flag. `destroy` must be called to unregister those
 * listeners.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * <code>SlideStateTracker</code> observer used to manage enabled state of the
 * source export option.
 * 
 */
class SlideStateTracker 
    extends ConditionObserver
    implements Disposable {
    /**
     * Registers for changes of the dependent <code>Observable2</code>
     * instances.
     * 
     * @param slideSource
     * @param stateSource
     */
    SlideStateTracker(
            Observable2<DisplayedSlideDescription> slideSource,
            Observable2<ImageData> stateSource) {
        this.slideSource = slideSource;
        this.stateSource = stateSource;
        
        // Register for change events
        slideSource.addListener(slideListener);
        // Both listener fields are already set here, because field initializers run before the
        // constructor body. No initial evaluation is done, so the flag stays false until the first
        // change event.
        stateSource.addListener(stateListener);
    }
    
    @Override
    public void destroy() {
        try {
            // Each listener is removed before its field is cleared, and `super.destroy()` runs
            // even if a removal throws.
            stateSource.removeListener(stateListener);
            stateListener = null;
            
            slideSource.removeListener(slideListener);
            slideListener = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public boolean evaluate(
            ActionKey key, 
            String id) {
        // The key and id are ignored; every query gets the same cached flag.
        return enabled;
    }
    
    /**
     * Updates the enabled state of the object. 
     */
    private void updateEnabled() {
        boolean highlightable = 
            !slideSource.get().getSlideModel().isDerived();
        boolean noRotation = (stateSource.get().
            getRotation() == Rotation.NONE);  
        // Enabled when the slide is derived or the view is rotated. A non-derived slide with
        // rotation NONE gives `!(true && true)`, which is false, so the action is disabled.
        boolean newValue = !(highlightable && noRotation);
        // Observers are notified only on an actual change, so repeated events with the same result
        // cause no extra updates.
        if (enabled != newValue) {
            enabled = newValue;  
            notifyChanged();
        }
    }
    
    private ValueListener<DisplayedSlideDescription> slideListener = 
        new ValueListener<DisplayedSlideDescription>() {
        @Override
        public void valueChanged(
                Observable2<DisplayedSlideDescription> source,
                DisplayedSlideDescription slide) {
            updateEnabled();
        }
    };
    
    private ValueListener<ImageData> stateListener =
        new ValueListener<ImageData>() {
        @Override
        public void valueChanged(
                Observable2<ImageData> source, ImageData slide) {
            updateEnabled();
        }
    };
    
    private final Observable2<DisplayedSlideDescription> slideSource;
    private final Observable2<ImageData> stateSource;
    
    /**
     * Volatile, so `evaluate` sees the latest value even when it runs on another thread than the
     * listener callbacks.
     */
    private volatile boolean enabled;
}
