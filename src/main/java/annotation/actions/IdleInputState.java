/*
 * Input state that ignores all mouse input. Every wheel, press, release, move and drag handler
 * returns the interface's IDLE state without touching the callback, the modifiers or the display.
 * A machine driven by these returns therefore stays idle once it reaches this state.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

final class IdleInputState
implements InputState
{
	public InputState onWheel(final ImageDisplayMouseListener.Button button, final int delta,
			final ImageDisplayCallback callback, final ModifierSet modifier,
			final JComponent display)
	{
		return IDLE;
	}

	public InputState onPress(final ImageDisplayMouseListener.Button button, final ImageDisplayCallback callback,
			final ModifierSet modifier, final JComponent display)
	{
		return IDLE;
	}

	public InputState onRelease(final ImageDisplayMouseListener.Button button, final ImageDisplayCallback callback,
			final ModifierSet modifier, final JComponent display)
	{
		return IDLE;
	}

	public InputState onMove(final ImageDisplayCallback callback, final ModifierSet modifier,
			final JComponent display)
	{
		return IDLE;
	}

	public InputState onDrag(final ImageDisplayMouseListener.Button button, final ImageDisplayCallback callback,
			final ModifierSet modifier, final JComponent display)
	{
		return IDLE;
	}

	/**
	 * Entering and leaving need no setup or cleanup, so switching to or from this state has no
	 * side effects.
	 */
	public void onEnter()
	{
	}

	public void onExit()
	{
	}
}
