package com.quatetix.mscope.commonviewer.common.view.windows;

import annotation.actions.ModelObserverBase;

import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

/**
 * Model of a window with a fixed title, hidden at first; its observers hear of each change of its visibility.
 */
public class WindowModelImpl extends ModelObserverBase<ModelObserver> implements WindowModel {

	private final String title;

	private volatile boolean visible;

	public WindowModelImpl(String title) {
		super(SwingThreads.isSwingEnabled() ? ModelObserver.SWING_THREAD : ModelObserver.DIRECT);
		this.title = title;
	}

	@Override
	public String getTitle() {
		return title;
	}

	@Override
	public String getTooltip() {
		return title;
	}

	@Override
	public boolean isWindowVisible() {
		return visible;
	}

	@Override
	public void setWindowVisible(boolean visible) {
		if (this.visible != visible) {
			this.visible = visible;
			fireModelChanged(NewModelChangeEventType.CHANGED);
		}
	}
}
