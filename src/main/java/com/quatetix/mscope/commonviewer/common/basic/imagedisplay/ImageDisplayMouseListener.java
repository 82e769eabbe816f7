package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;

import javax.swing.JComponent;

/**
 * A component part that listens to the mouse over the image display. The display hands each event to its listeners
 * in turn until one of them takes it (returns true); moves go to all of them.
 */
public interface ImageDisplayMouseListener {

	/** The mouse button of an event. */
	enum Button {
		NONE, LEFT, MIDDLE, RIGHT
	}

	/** What moved: the mouse, or the image under a mouse that stayed. */
	enum MotionOrigin {
		MOUSE, IMAGE
	}

	/** The way the wheel turned. */
	enum WheelDirection {
		UP, DOWN
	}

	/** The listener's name; the display's tools are chosen by name. */
	String getName();

	boolean onPress(Button button, ImageDisplayCallback callback, ModifierSet modifiers, JComponent display);

	boolean onClick(Button button, int clickCount, ImageDisplayCallback callback, ModifierSet modifiers,
			JComponent display);

	boolean onRelease(Button button, ImageDisplayCallback callback, ModifierSet modifiers, JComponent display);

	boolean onDrag(Button button, ImageDisplayCallback callback, ModifierSet modifiers, MotionOrigin origin,
			JComponent display);

	void onMove(ImageDisplayCallback callback, ModifierSet modifiers, MotionOrigin origin, JComponent display);

	boolean onWheel(WheelDirection direction, int rotation, ImageDisplayCallback callback, ModifierSet modifiers,
			JComponent display);
}
