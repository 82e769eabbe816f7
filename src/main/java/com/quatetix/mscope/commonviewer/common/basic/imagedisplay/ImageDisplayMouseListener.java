package com.quatetix.mscope.commonviewer.common.basic.imagedisplay;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;

import javax.swing.JComponent;

/**
 * A component part that listens to the mouse over the image display. The display offers each event to its
 * listeners in turn until one takes it (returns true); an event no listener takes pans or zooms the view.
 */
public interface ImageDisplayMouseListener {

	/** The mouse button of an event. */
	enum Button {
		NONE, LEFT, MIDDLE, RIGHT
	}

	/** What moved: the mouse over the image, or the image under a still mouse. */
	enum MotionOrigin {
		MOUSE, IMAGE
	}

	boolean onPress(Button button, ImageDisplayCallback location, ModifierSet modifiers, JComponent display);

	boolean onRelease(Button button, ImageDisplayCallback location, ModifierSet modifiers, JComponent display);

	boolean onClick(Button button, int count, ImageDisplayCallback location, ModifierSet modifiers, JComponent display);

	boolean onDrag(Button button, ImageDisplayCallback location, ModifierSet modifiers, MotionOrigin origin,
			JComponent display);

	void onMove(ImageDisplayCallback location, ModifierSet modifiers, MotionOrigin origin, JComponent display);
}
