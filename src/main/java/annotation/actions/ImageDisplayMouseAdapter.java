/*
 * Gives each mouse callback it defines a default that declines the event: every boolean method
 * returns false and onMove does nothing. A listener extends it and overrides only the events it
 * wants, returning true from those it takes.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

/**
 * A mouse listener of the image display that takes no event unless it says otherwise.
 */
public abstract class ImageDisplayMouseAdapter implements ImageDisplayMouseListener {

    /**
     * Returning false here and in the other boolean callbacks reports the event as not taken, so
     * an override that consumes a press must return true itself.
     */
    public boolean onPress(Button button, ImageDisplayCallback callback, ModifierSet modifiers, JComponent display) {
        return false;
    }

    public boolean onClick(Button button, int clickCount, ImageDisplayCallback callback, ModifierSet modifiers,
            JComponent display) {
        return false;
    }

    public boolean onRelease(Button button, ImageDisplayCallback callback, ModifierSet modifiers, JComponent display) {
        return false;
    }

    public boolean onDrag(Button button, ImageDisplayCallback callback, ModifierSet modifiers, MotionOrigin origin,
            JComponent display) {
        return false;
    }

    /**
     * Moves have no result to report, so the default simply ignores them.
     */
    public void onMove(ImageDisplayCallback callback, ModifierSet modifiers, MotionOrigin origin, JComponent display) {
    }

    public boolean onWheel(WheelDirection direction, int rotation, ImageDisplayCallback callback, ModifierSet modifiers,
            JComponent display) {
        return false;
    }
}
