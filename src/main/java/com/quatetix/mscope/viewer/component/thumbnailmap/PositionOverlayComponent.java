/*
 * Shows a label over the thumbnail naming the current magnification, followed by the Z level name
 * and the rotation label when they apply. The text is cleared for the empty image data. An
 * observer held in a field rebuilds the text on each change of the provider. Setup of the label's
 * look runs on the Swing event dispatch thread. destroy unregisters the observer and drops it.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import annotation.actions.ImageData;
import annotation.actions.Observable2;
import annotation.actions.ObserverAdapter;
import annotation.actions.PixelFormat;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.view.BackgroundPainter;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class PositionOverlayComponent extends JLabel implements Disposable
{
	private final Observable2<ImageData> imagePositionProvider;

	public PositionOverlayComponent(Observable2<ImageData> imagePositionProvider)
	{
		this.imagePositionProvider = imagePositionProvider;
		initialize();
		// The observer field is already set here, because field initializers run before the
		// constructor body.
		imagePositionProvider.addListener(imagePositionObserver);
	}

	@Override
	public void destroy()
	{
		imagePositionProvider.removeListener(imagePositionObserver);
		imagePositionObserver = null;
	}

	private void initialize()
	{
		// Off the event dispatch thread, the method queues itself to run there and returns, so the
		// colors are applied later rather than at once.
		if (!SwingUtilities.isEventDispatchThread())
		{
			SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					initialize();
				}
			});
			return;
		}
		setBackground(Color.WHITE);
		// The label is not opaque so Swing does not fill it; paintComponent draws its own
		// background through BackgroundPainter instead.
		setOpaque(false);
	}

	// The overlay text is drawn two points smaller than the given font
	@Override
	public void setFont(Font font)
	{
		super.setFont(font.deriveFont(font.getSize() + -2f));
	}

	@Override
	protected void paintComponent(Graphics g)
	{
		// The background is painted before the label's own painting, so the text lands on top of
		// it.
		BackgroundPainter.paintBackground(0.7f, getSize(), (Graphics2D) g);
		super.paintComponent(g);
	}

	private ValueListener<ImageData> imagePositionObserver = new ObserverAdapter<ImageData>()
	{
		protected void updateText(Observable2<ImageData> provider, ImageData imagePosition)
		{
			// The check is by identity against the EMPTY constant, so only that instance clears
			// the text.
			if (imagePosition != ImageData.EMPTY)
			{
				PixelFormat pixelFormat = imagePosition.getPixelFormat();
				StringBuilder sb = new StringBuilder();
				sb.append(pixelFormat.getMagnificationLevel().getLabel());
				// The Z level name is left out when there is no level, or when the level is both
				// the lowest and the highest.
				if (pixelFormat.getZLevel() != null && !(pixelFormat.getZLevel().isLowestZLevel() && pixelFormat.getZLevel().isHighestZLevel()))
					sb.append(' ').append(pixelFormat.getZLevel().getZLevelName());
				// With Rotation.NONE no rotation label is added; a magnification label alone is a
				// possible result.
				if (imagePosition.getRotation() != Rotation.NONE)
					sb.append(' ').append(imagePosition.getRotation().getLabel());
				setText(sb.toString());
			}
			else
			{
				setText(null);
			}
		}

		@Override
		protected void onValueChanged(Observable2<ImageData> provider, ImageData newValue)
		{
			updateText(provider, (ImageData) newValue);
		}
	};
}
