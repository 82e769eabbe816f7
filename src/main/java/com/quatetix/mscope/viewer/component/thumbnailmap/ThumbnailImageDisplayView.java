package com.quatetix.mscope.viewer.component.thumbnailmap;

import annotation.actions.Callback;
import annotation.actions.ImageData;
import annotation.actions.ImageSource;
import annotation.actions.ImageViewer;
import annotation.actions.Observable2;

import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.emapiclient.provider.ImageProvider;
import com.quatetix.mscope.viewer.common.imaging.display.ImageDisplayContentView;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;

class ThumbnailImageDisplayView extends ImageViewer
{
	ThumbnailImageDisplayView(BufferedImage image, Observable2<URL> imageUrl, Observable2<Rotation> rotation, Observable2<Double> scale, Observable2<Color> backgroundColor, FailureHandler failureHandler, ImageProvider imageSource, String[] mediaTypes, String[] imageTypeNames)
	{
		super(image, imageUrl, rotation, scale, backgroundColor, failureHandler, imageSource, mediaTypes, imageTypeNames);
	}

	protected ImageDisplayContentView createContentView(ImageSource<ImageData> model, Callback<ImageData> clickHandler)
	{
		return new ThumbnailImageDisplayContentView(model, clickHandler);
	}


	private static class ThumbnailImageDisplayContentView extends ImageDisplayContentView
	{
		private ThumbnailImageDisplayContentView(ImageSource<ImageData> model, Callback<ImageData> clickHandler)
		{
			super(model, clickHandler);
		}

		@Override
		protected void paintImage(BufferedImage image, Graphics g)
		{
			Graphics2D g2d = (Graphics2D) g.create();
			// A non-opaque thumbnail is drawn partly transparent, except on macOS
			if (!isOpaque() && OS.current() != OS.MAC)
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
			g2d.drawImage(image, 0, 0, null);
			g2d.dispose();
		}
	}
}
