package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

/**
 * The modifier keys held during a mouse event.
 */
public interface ModifierSet {

	boolean isShiftDown();

	boolean isControlDown();

	boolean isMetaDown();

	/** A modifier key a mouse gesture asks for. */
	enum Modifier {
		NO_MODIFIER, SHIFT, CONTROL;

		/** Whether the modifiers held are the ones asked for. */
		public boolean matches(ModifierSet modifiers) {
			switch (this) {
			case SHIFT:
				return modifiers.isShiftDown();
			case CONTROL:
				return modifiers.isControlDown();
			default:
				return !modifiers.isShiftDown() && !modifiers.isControlDown();
			}
		}
	}
}
