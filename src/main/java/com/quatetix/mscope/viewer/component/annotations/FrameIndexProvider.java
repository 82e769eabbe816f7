/*
 * Publishes the frame index of the currently displayed slide as an observable integer. The index
 * is recomputed on every get from the slide description, not cached. Listeners are notified
 * whenever either the slide description or the media set catalog changes; the catalog serves only
 * as a trigger and is never read. destroy detaches both listeners before the parent cleanup.
 */
package com.quatetix.mscope.viewer.component.annotations;

import annotation.actions.AbstractObservable;
import annotation.actions.ModelChecks;
import annotation.actions.MediaSetCatalog;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

import org.apache.log4j.Logger;

public class FrameIndexProvider extends AbstractObservable<Integer> {

	private static final Logger log = Logger.getLogger(FrameIndexProvider.class);

	private final Observable2<DisplayedSlideDescription> slideSource;
	private final Observable2<MediaSetCatalog> frameSource;

	private ValueListener<DisplayedSlideDescription> slideListener =
			new ValueListener<DisplayedSlideDescription>() {

		@Override
		public void valueChanged(Observable2<DisplayedSlideDescription> ignore,
				DisplayedSlideDescription ignore2) {
			notifyChanged();
		}
	};
	private ValueListener<MediaSetCatalog> frameListener = new ValueListener<MediaSetCatalog>() {

		@Override
		public void valueChanged(Observable2<MediaSetCatalog> ignore,
				MediaSetCatalog ignore2) {
			notifyChanged();
		}
	};

	public FrameIndexProvider(Observable2<DisplayedSlideDescription> slideSource,
			Observable2<MediaSetCatalog> frameSource) {
		this.slideSource = slideSource;
		this.frameSource = frameSource;
		slideSource.addListener(slideListener);
		frameSource.addListener(frameListener);
	}

	@Override
	public void destroy() {
		try {
			slideSource.removeListener(slideListener);
			slideListener = null;
			frameSource.removeListener(frameListener);
			frameListener = null;
		} finally {
			super.destroy();
		}
	}

	public Integer computeFrameIndex() {
		try {
			final DisplayedSlideDescription slide = slideSource.get();
			// Any failure, such as a null slide description, is logged, and 0 is returned instead.
			return ModelChecks.frameIndex(slide.getMediaSetItem(), slide.getSlideRequest());
		} catch (final Exception e) {
			log.error("Can not obtain value from current frame provider.", e);
			return 0;
		}
	}

	@Override
	public Integer get() {
		return computeFrameIndex();
	}
}
