/*
 * Draws a home icon centered on the anchor position. It draws only on screen, and only while the
 * anchor-mode flag is on. The icon is loaded once for the class. The overlay observes
 * AnchorModeView, which fires when the mode flag changes, and each notification asks for a
 * repaint.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import annotation.actions.ImageData;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.ImageLoader;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayOverlay;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.AnchorPosition;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Overlay that draws the home marker at the anchor position while anchor mode is on.
 */
class AnchorHomeOverlay extends ImageDisplayOverlay implements Disposable, ModelObserver {

	private final static BufferedImage HOME_IMAGE;
	
	static {
		BufferedImage temp;
		try {
			temp = ImageIO.read(ImageLoader.getResource("images/pan/home.gif"));
		} catch (IOException e) {
			// If the resource fails to load, a plain 16x16 image takes its place, so HOME_IMAGE is
			// still set after an IOException.
			temp = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
		}
		HOME_IMAGE = temp;
	}
	
	AnchorHomeOverlay(AnchorModeView anchorState) {
		this.anchorState = anchorState;
		
		anchorState.addObserver(this);
	}
	
	@Override
	public void destroy() {
	    try {
	    	anchorState.removeObserver(this);
	    } finally {
	    	super.destroy();
	    }
	}

	@Override
	public void paintOverlay(Graphics2D g, AnchorPosition imageSize, ImageData i) {
		if (!anchorState.isAnchorMode())
			return;

		PixelLocation pixelLocation = anchorState .getAnchorPosition();
		
		// Half the icon size is subtracted so the icon is centered; a 16 px wide icon at anchor x
		// = 100 starts at x = 92.
		int startx = pixelLocation.getX() - HOME_IMAGE.getWidth() / 2;
		int starty = pixelLocation.getY() - HOME_IMAGE.getHeight() / 2;
				
		g.drawImage(HOME_IMAGE, startx, starty,  null);
	}

	@Override
	public boolean isRenderedFor(RenderingTarget renderTarget) {
		// Returns true only for the screen target, so the marker is left out of every other
		// rendering target.
		return renderTarget == RenderingTarget.SCREEN;
	}
	
	@Override
	public String getGroupName() {
		return "anchor";
	}
	
	private final AnchorModeView anchorState;

	@Override
	public void onModelChanged(ModelChangeEvent mce) {
		// Any model change event leads to a repaint request.
		requestRepaint();		
	}
}
