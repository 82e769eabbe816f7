/*
 * Draws a position marker on an overlay layer, taking the area from the image data the observable
 * provider holds at paint time and sizing it with the view size from the paint context. The layer
 * registers itself as listener on construction and asks for a repaint on each value change, so the
 * marker follows the viewed position.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import annotation.actions.ImageData;
import annotation.actions.PaintContext;
import annotation.actions.Observable2;
import core.OverlayLayer;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.view.BackgroundPainter;

import java.awt.Color;
import java.awt.Graphics2D;

public class PositionLayerComponent extends OverlayLayer implements ValueListener<ImageData>, Disposable
{
	private final Observable2<ImageData> imagePositionProvider;

	public PositionLayerComponent(Observable2<ImageData> imagePositionProvider)
	{
		this.imagePositionProvider = imagePositionProvider;
		imagePositionProvider.addListener(this);
	}

	@Override
	public void destroy()
	{
		try
		{
			// The finally block makes the layer's own teardown run even when removing the listener
			// throws.
			imagePositionProvider.removeListener(this);
		}
		finally
		{
			super.destroy();
		}
	}

	public void paintLayer(Graphics2D transient2d, Graphics2D transient1d, Graphics2D persistent, PaintContext context)
	{
		ImageData imagePosition = imagePositionProvider.get();
		AnchorPosition thumbnailOffset = context.getViewSize();
		// Painting happens on a copy of the persistent graphics, so state the painter sets on it
		// does not carry over to that graphics; the copy is disposed right after.
		Graphics2D g2d = (Graphics2D) persistent.create();
		BackgroundPainter.paintPositionMarker(imagePosition.getArea(), Color.WHITE, Color.BLACK, thumbnailOffset.getWidth(), thumbnailOffset.getHeight(), g2d);
		g2d.dispose();
	}

	@Override
	public String getId()
	{
		return "position";
	}

	@Override
	public void valueChanged(Observable2<ImageData> provider, ImageData position)
	{
		requestRepaint();
	}
}
