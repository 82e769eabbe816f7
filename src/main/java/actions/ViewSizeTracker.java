package actions;

import annotation.actions.Observable2;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * The size of the slide that a view shows, as its descriptions tell it.
 */
public class ViewSizeTracker implements ViewSizeState, Disposable {
	private final Observable2<DisplayedSlideDescription> slideDescription;

	public ViewSizeTracker(Observable2<DisplayedSlideDescription> slideDescription) {
		this.slideDescription = slideDescription;
	}

	@Override
	public AnchorPosition get() {
		return slideDescription.get().getSlideModel().getSize();
	}

	@Override
	public void destroy() {
	}
}
