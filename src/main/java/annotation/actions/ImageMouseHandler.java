/*
 * Declares the mouse callbacks of an image display, each returning whether the handler used the
 * event. Unlike ImageDisplayMouseAdapter's callbacks, onWheel takes a button and an int delta, and
 * no method takes a motion origin.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

/**
 * Handles the mouse on an image display; each method tells whether it used the event.
 */
interface ImageMouseHandler {
    boolean onWheel(ImageDisplayMouseListener.Button button, int delta, ImageDisplayCallback callback,
            ModifierSet modifier, JComponent display);

    boolean onPress(ImageDisplayMouseListener.Button button, ImageDisplayCallback image, ModifierSet modifier,
            JComponent display);

    boolean onRelease(ImageDisplayMouseListener.Button button, ImageDisplayCallback image, ModifierSet modifier,
            JComponent display);

    boolean onDrag(ImageDisplayMouseListener.Button button, ImageDisplayCallback image, ModifierSet modifier,
            JComponent display);

    /**
     * A move here can also be reported as used, unlike the void onMove of the display listener.
     */
    boolean onMove(ImageDisplayCallback image, ModifierSet modifier, JComponent display);
}
