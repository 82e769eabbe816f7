package com.quatetix.mscope.viewer.lifecycle;

import annotation.actions.SubImageOption;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.OptionMenu;

/**
 * A panel area of the viewer (the sidebar, the toolbar) that components add their options to.
 */
public interface ViewerLifecycle {

	/** Adds an option and the content of its panel; disposing the overlay takes both away. */
	Overlay addOption(SubImageOption option, OptionMenu menu);

	/** Selects the option of the given key. */
	void select(String selected);

	boolean isVisible();

	void show();
}
