package com.quatetix.mscope.commonviewer.common.view.buttons;

import annotation.actions.Observable2;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.Action;

/**
 * Takes the buttons of the viewer's toolbars; disposing the returned overlay takes the button away.
 */
public interface ButtonRegistry {

	Overlay addButton(String name, Action action);

	/**
	 * Adds the button to a group of buttons, at the given order and position within the group.
	 */
	Overlay addButton(String group, Action action, int order, int index);

	/**
	 * Adds a button that shows whether the state it switches is on.
	 */
	Overlay addToggleButton(String title, Action action, Observable2<Boolean> active);
}
