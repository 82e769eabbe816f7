/*
 * Tracks the displayed slide and the media size, recomputing two flags when either changes:
 * whether scrolling is possible at all, and whether the slide reaches or exceeds the viewport on
 * some axis. Listeners are attached in the constructor and detached in destroy. Observers are
 * notified only when at least one flag really changes. The condition evaluates true only when the
 * slide fits strictly inside the viewport.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * Observer that monitors slide size relative to viewport to determine slide scrolling capability.
 */
class SlideNavigationAvailability extends ConditionObserver
{
    private final Observable2<DisplayedSlideDescription> slideState;
    private final Observable2<AnchorPosition> mediaSize;
    /**
     * Both flags start false, so the first update notifies only if a computed flag turns out true.
     */
    private boolean canScroll;
    private boolean extendsBeyondView;
    /** Create a SlideNavigationAvailability between slide state and the media size. */
    SlideNavigationAvailability(Observable2<DisplayedSlideDescription> slideState, Observable2<AnchorPosition> mediaSize)
    {
        this.slideState = slideState;
        this.mediaSize = mediaSize;
        slideState.addListener(slideListener);
        mediaSize.addListener(mediaListener);
        // Initial computation, so the flags reflect the current slide and size before any change
        // event arrives.
        update();
    }
    @Override
    public void destroy()
    {
        // The finally block makes the base teardown run even if removing a listener throws.
        try
        {
            slideState.removeListener(this.slideListener);
            this.slideListener = null;
            mediaSize.removeListener(this.mediaListener);
            this.mediaListener = null;
        }
        finally
        {
            super.destroy();
        }
    }
    /**
     * Is a slide image shown in a non-empty viewport?
     * @return True if a slide image is present and the viewport size is not empty, false otherwise.
     */
    public boolean getCanScroll()
    {
        return canScroll;
    }
    @Override
    protected boolean evaluate(ActionKey key, String groupDescription)
    {
        return !extendsBeyondView;
    }
    private boolean computeCanScroll(ImageStatus slideImage, AnchorPosition viewportSize)
    {
        // The status is compared with the default status by identity, and an empty viewport also
        // disables scrolling.
        return slideImage != VirtualImageBuilder.DEFAULT_STATUS && !viewportSize.isEmpty();
    }
    private boolean computeExtendsBeyond(ImageStatus slideImage, AnchorPosition viewportSize)
    {
        final AnchorPosition slideSize = slideImage.getExtent().getSize();
        // The slide fits only when it is strictly smaller on both axes. A slide of 800x600 in a
        // 1024x768 viewport gives false. A slide of 1024x600 gives true, because equal width
        // counts as extending.
        return !(slideSize.getWidth() < viewportSize.getWidth() && slideSize.getHeight() < viewportSize.getHeight());
    }
    private void update()
    {
        final ImageStatus slideImage = slideState.get().getStatus();
        final AnchorPosition viewportSize = mediaSize.get();
        final boolean nextExtendsBeyond = computeExtendsBeyond(slideImage, viewportSize);
        final boolean nextCanScroll = computeCanScroll(slideImage, viewportSize);
        // Comparing before assigning stops repeated identical values from causing needless
        // re-evaluation.
        if (extendsBeyondView != nextExtendsBeyond || canScroll != nextCanScroll)
        {
            this.extendsBeyondView = nextExtendsBeyond;
            this.canScroll = nextCanScroll;
            notifyChanged();
        }
    }
    /**
     * Field initialisers run before the constructor body, so this listener already exists when the
     * constructor registers it.
     */
    private ValueListener<DisplayedSlideDescription> slideListener = new ValueListener<DisplayedSlideDescription>()
    {
        @Override
        public void valueChanged(Observable2<DisplayedSlideDescription> observable, DisplayedSlideDescription value)
        {
            update();
        }
    };
    private ValueListener<AnchorPosition> mediaListener = new ValueListener<AnchorPosition>()
    {
        @Override
        public void valueChanged(Observable2<AnchorPosition> observable, AnchorPosition value)
        {
            update();
        }
    };
}
