package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

/**
 * A state of the mouse input on an image display: each event gives the state that follows.
 */
interface InputState {
    /** The state in which the input waits and does nothing. */
    InputState IDLE = new IdleInputState();

    InputState onWheel(ImageDisplayMouseListener.Button button, int delta, ImageDisplayCallback callback,
            ModifierSet modifier, JComponent display);

    InputState onPress(ImageDisplayMouseListener.Button button, ImageDisplayCallback callback, ModifierSet modifier,
            JComponent display);

    InputState onRelease(ImageDisplayMouseListener.Button button, ImageDisplayCallback callback, ModifierSet modifier,
            JComponent display);

    InputState onMove(ImageDisplayCallback callback, ModifierSet modifier, JComponent display);

    InputState onDrag(ImageDisplayMouseListener.Button button, ImageDisplayCallback callback, ModifierSet modifier,
            JComponent display);

    void onEnter();

    void onExit();
}
