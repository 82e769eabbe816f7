/*
 * An ImageMouseHandler that reacts to none of the wheel, press, release, drag or move events: each
 * method ignores its arguments and returns false.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

final class NoOpMouseHandler
implements ImageMouseHandler
{
	public boolean onWheel(final ImageDisplayMouseListener.Button button, final int delta,
			final ImageDisplayCallback callback,
			final ModifierSet modifier, final JComponent display)
	{
		// False comes back whatever the button, delta or modifiers are, and neither the display
		// nor the callback is touched, so using this handler changes nothing on screen.
		return false;
	}

	public boolean onPress(final ImageDisplayMouseListener.Button button, final ImageDisplayCallback image,
			final ModifierSet modifier, final JComponent display)
	{
		return false;
	}

	public boolean onRelease(final ImageDisplayMouseListener.Button button, final ImageDisplayCallback image,
			final ModifierSet modifier, final JComponent display)
	{
		return false;
	}

	public boolean onDrag(final ImageDisplayMouseListener.Button button, final ImageDisplayCallback image,
			final ModifierSet modifier, final JComponent display)
	{
		return false;
	}

	public boolean onMove(final ImageDisplayCallback image, final ModifierSet modifier, final JComponent display)
	{
		return false;
	}
}
