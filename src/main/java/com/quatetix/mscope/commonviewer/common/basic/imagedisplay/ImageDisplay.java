package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import annotation.actions.ConditionObserver;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * Met while the image display shows an image.
 */
public class ImageDisplay extends ConditionObserver {

	private final Observable2<InteractiveImageDisplayContext.State> state;
	private final ValueListener<InteractiveImageDisplayContext.State> listener =
			new ValueListener<InteractiveImageDisplayContext.State>() {
		public void valueChanged(Observable2<InteractiveImageDisplayContext.State> source,
				InteractiveImageDisplayContext.State value) {
			notifyChanged();
		}
	};

	public ImageDisplay(Observable2<InteractiveImageDisplayContext.State> state) {
		this.state = state;
		state.addListener(listener);
	}

	@Override
	protected boolean evaluate(ActionKey key, String source) {
		return state.get() == InteractiveImageDisplayContext.State.IMAGE_READY;
	}

	@Override
	public void destroy() {
		state.removeListener(listener);
		super.destroy();
	}
}
