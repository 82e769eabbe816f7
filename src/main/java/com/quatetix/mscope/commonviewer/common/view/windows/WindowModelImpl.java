package com.quatetix.mscope.commonviewer.common.view.windows;

import com.quatetix.mscope.commonviewer.common.view.AbstractWindowModel;

/**
 * Model of a window with a fixed title, hidden at first.
 */
public class WindowModelImpl extends AbstractWindowModel {
	private final String title;

	public WindowModelImpl(String title) {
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
}
