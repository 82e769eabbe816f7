/*
 * Decides whether slide-dependent actions apply, by checking the displayed slide's status, and
 * re-announces the condition whenever that slide changes. It registers as a listener on
 * construction and must be destroyed to unregister.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

class LeafSlideFilter extends ConditionObserver implements ValueListener<DisplayedSlideDescription> {

    private final Observable2<DisplayedSlideDescription> slide;

    LeafSlideFilter(final Observable2<DisplayedSlideDescription> slide) {
        this.slide = slide;
        slide.addListener(this);
    }

    @Override
    public void destroy() {
        // The finally block runs the base cleanup even if removing the listener throws.
        try {
            slide.removeListener(this);
        } finally {
            super.destroy();
        }
    }

    /**
     * Ignores both keys. It holds only while the current slide's status has a minimum level below
     * 1, for example 0.
     */
    protected boolean evaluate(final ActionKey actionKey, final String membershipKey) {
        return slide.get().getStatus().getMinLevel() < 1;
    }

    @Override
    public void valueChanged(
            final Observable2<DisplayedSlideDescription> observable, final DisplayedSlideDescription value) {
        // Any new slide value asks observers to re-run evaluate, since the outcome may have
        // flipped.
        notifyChanged();
    }
}
