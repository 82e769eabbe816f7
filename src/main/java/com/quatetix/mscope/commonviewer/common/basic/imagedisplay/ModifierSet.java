package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import java.awt.event.InputEvent;

/**
 * The modifier keys held down during a mouse event.
 */
public final class ModifierSet {

	private final int modifiers;

	/**
	 * @param modifiers the extended modifiers of the event ({@link InputEvent#getModifiersEx()})
	 */
	public ModifierSet(int modifiers) {
		this.modifiers = modifiers;
	}

	public boolean isControlDown() {
		return (modifiers & InputEvent.CTRL_DOWN_MASK) != 0;
	}

	public boolean isMetaDown() {
		return (modifiers & InputEvent.META_DOWN_MASK) != 0;
	}

	public boolean isShiftDown() {
		return (modifiers & InputEvent.SHIFT_DOWN_MASK) != 0;
	}
}
