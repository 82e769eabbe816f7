/*
 * Derives a two-value display state from the observed slide description: IMAGE_READY when a slide
 * model is present and the media state is AVAILABLE, NO_IMAGE otherwise. The state is computed on
 * each get rather than stored. Every slide description change notifies this observable's
 * listeners, even when the derived state stays the same.
 */
package com.quatetix.mscope.viewer.context.imagedisplay.impl;

import annotation.actions.AbstractObservable;
import annotation.actions.Observable2;
import annotation.actions.SlideModel;
import annotation.actions.ValueListener;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;

public class ImageStateProvider extends
		AbstractObservable<InteractiveImageDisplayContext.State> {
	private final Observable2<DisplayedSlideDescription> slideDescription;

	public ImageStateProvider(
			final Observable2<DisplayedSlideDescription> slideDescription) {
		this.slideDescription = slideDescription;
		this.slideDescription.addListener(this.slideDescriptionListener);
	}

	@Override
	public void destroy() {
		// Listener removal sits in the try so the superclass is destroyed even if removal throws.
		try {
			this.slideDescription.removeListener(this.slideDescriptionListener);
			this.slideDescriptionListener = null;
		} finally {
			super.destroy();
		}
	}

	private ValueListener<DisplayedSlideDescription> slideDescriptionListener = new ValueListener<DisplayedSlideDescription>() {
        @Override
        public void valueChanged(
				Observable2<DisplayedSlideDescription> slideDescriptionSource,
				DisplayedSlideDescription newSlide) {
			ImageStateProvider.this.notifyChanged();
		}
	};

    public InteractiveImageDisplayContext.State currentState() {
        DisplayedSlideDescription description = this.slideDescription.get();
        // Both conditions must hold; a loaded model with any media state other than AVAILABLE
        // still gives NO_IMAGE.
        if (description.getSlideModel() != SlideModel.NONE
                && description.getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE)
            return InteractiveImageDisplayContext.State.IMAGE_READY;
        return InteractiveImageDisplayContext.State.NO_IMAGE;
    }

    @Override
    public InteractiveImageDisplayContext.State get() {
        return this.currentState();
    }
}
