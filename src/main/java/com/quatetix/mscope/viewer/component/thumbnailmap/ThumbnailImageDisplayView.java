/*
 * Shows a thumbnail downloaded from the URL held by an observable, or the given logo image when
 * there is no URL, and redraws it whenever rotation or scale changes. load fetches on the
 * production provider's executor, and only an image whose URL is still the current one replaces
 * the volatile thumbnail. render draws that thumbnail rotated and scaled into a buffer of fitted
 * size through the renderer, and the content view paints the result, partly transparent when not
 * opaque except on macOS. destroy unhooks the three listeners before the base teardown.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import annotation.actions.Callback;
import annotation.actions.ImageData;
import annotation.actions.ImageSource;
import annotation.actions.DefaultImageRenderer;
import annotation.actions.DisplayedView;
import annotation.actions.ImagePipeline;
import annotation.actions.ImagePosition;
import annotation.actions.ImageSourceFactory;
import annotation.actions.Magnification;
import annotation.actions.Observable2;
import annotation.actions.SizedImageData;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.http.HttpRequests;
import com.quatetix.mscope.common.http.HttpResult;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.emapiclient.provider.ProductionProvider;
import com.quatetix.mscope.viewer.common.imaging.display.BaseImageDisplay;
import com.quatetix.mscope.viewer.common.imaging.display.ImageDisplayContentView;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

class ThumbnailImageDisplayView extends BaseImageDisplay
{
	ThumbnailImageDisplayView(BufferedImage image, Observable2<URL> imageUrl, Observable2<Rotation> rotation, Observable2<Double> scale, Observable2<Color> backgroundColor, FailureHandler failureHandler, ProductionProvider imageSource, double minScale, double maxScale)
	{
		super(new DefaultImageRenderer(), backgroundColor);
		this.logo = image;
		// The thumbnail starts as the given image, so the render below has something to draw
		// before any download ends.
		this.thumbnail = image;
		this.imageUrl = imageUrl;
		this.rotation = rotation;
		this.scale = scale;
		this.failureHandler = failureHandler;
		this.imageSource = imageSource;
		this.minScale = minScale;
		this.maxScale = maxScale;
		// The listener fields, though declared further down, are initialized before this
		// constructor body runs.
		imageUrl.addListener(urlListener);
		rotation.addListener(rotationListener);
		scale.addListener(scaleListener);
		render();
		load();
	}

	/** The largest size of the thumbnail, at scaling 1. */
	private static final AnchorPosition DEFAULT_SIZE = new AnchorPosition(256, 256);

	private final Observable2<URL> imageUrl;
	private final Observable2<Rotation> rotation;
	private final Observable2<Double> scale;
	private final FailureHandler failureHandler;
	private final ProductionProvider imageSource;
	private final double minScale;
	private final double maxScale;
	private final BufferedImage logo;
	/**
	 * Volatile because the download thread writes it while render may read it on another thread.
	 */
	private volatile BufferedImage thumbnail;

	private final ValueListener<URL> urlListener = new ValueListener<URL>()
	{
		@Override
		public void valueChanged(Observable2<URL> source, URL value)
		{
			load();
		}
	};

	private final ValueListener<Rotation> rotationListener = new ValueListener<Rotation>()
	{
		@Override
		public void valueChanged(Observable2<Rotation> source, Rotation value)
		{
			render();
		}
	};

	private final ValueListener<Double> scaleListener = new ValueListener<Double>()
	{
		@Override
		public void valueChanged(Observable2<Double> source, Double value)
		{
			render();
		}
	};

	@Override
	public void destroy()
	{
		imageUrl.removeListener(urlListener);
		rotation.removeListener(rotationListener);
		scale.removeListener(scaleListener);
		super.destroy();
	}

	/** Downloads the thumbnail of the URL (an image file), then shows it; without a URL, it shows the logo. */
	private void load()
	{
		final URL url = imageUrl.get();
		if (url == null)
		{
			thumbnail = logo;
			render();
			return;
		}
		imageSource.getExecutor().execute(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// The download uses the provider's timeout; a failed request becomes an
					// IOException carrying its error message.
					HttpResult result = HttpRequests.get(url.toString(), imageSource.getTimeout());
					if (!result.isSuccess())
						throw new IOException(result.getErrorMessage());
					// ImageIO.read returns null when no reader recognizes the bytes, hence the
					// check below.
					BufferedImage image = ImageIO.read(new ByteArrayInputStream(result.getContent()));
					if (image == null)
						throw new IOException("Not an image: " + url);
					// A download whose URL is no longer the current one is dropped; the load
					// started by that URL change shows the newer image.
					if (url.equals(imageUrl.get()))
					{
						thumbnail = image;
						render();
					}
				}
				catch (Exception e)
				{
					// Any failure goes to the failure handler, and the thumbnail shown before
					// stays in place.
					failureHandler.handleFailure(null, e);
				}
			}
		});
	}

	/** Shows the thumbnail turned by the rotation, fitted into the largest size at the scaling. */
	private void render()
	{
		// The thumbnail and rotation are read once into locals, so one render uses a single image
		// even if a download swaps it meanwhile.
		final BufferedImage image = thumbnail;
		final Rotation turned = rotation.get();
		// The scale is clamped; example: with bounds 0.5 and 2, a scale of 3 becomes 2.
		double scaling = Math.max(minScale, Math.min(maxScale, scale.get()));
		AnchorPosition imageSize = new AnchorPosition(image.getWidth(), image.getHeight());
		AnchorPosition bounds = ImageSourceFactory.rotate(imageSize, turned);
		// Example: rotated bounds of 400x200 at scaling 1 give fit = min(256/400, 256/200) = 0.64,
		// so the buffer is 256x128.
		double fit = Math.min(DEFAULT_SIZE.getWidth() * scaling / bounds.getWidth(), DEFAULT_SIZE.getHeight() * scaling / bounds.getHeight());
		// Each side is at least one pixel, even for a tiny scaling.
		final AnchorPosition size = new AnchorPosition(Math.max(1, (int) Math.round(bounds.getWidth() * fit)), Math.max(1, (int) Math.round(bounds.getHeight() * fit)));
		final double factor = fit;
		((DefaultImageRenderer) getRenderer()).render(new ImagePipeline.ImageMapper<ImagePosition, ImageData>()
		{
			@Override
			public ImageData render(BufferedImage input, ImagePosition position, ImageData previous)
			{
				Graphics2D g = input.createGraphics();
				g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				// Moving the origin to the buffer centre, then rotating and scaling, and drawing
				// the image centred on that origin keeps the turned thumbnail centred in the
				// buffer.
				g.translate(size.getWidth() / 2.0, size.getHeight() / 2.0);
				g.rotate(turned.radians);
				g.scale(factor, factor);
				g.drawImage(image, -image.getWidth() / 2, -image.getHeight() / 2, null);
				g.dispose();
				// The result records the full image region, the fit as magnification and the
				// rotation, next to the buffer size.
				return new SizedImageData(size, new DisplayedView(new MediaRegion(new AnchorPosition(image.getWidth(), image.getHeight())), new Magnification(factor)), turned);
			}
		}, ImagePosition.EMPTY, size);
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
			// The composite is set on a copy, so it does not remain on the graphics passed in.
			Graphics2D g2d = (Graphics2D) g.create();
			// A non-opaque thumbnail is drawn partly transparent, except on macOS
			if (!isOpaque() && OS.current() != OS.MAC)
				g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
			g2d.drawImage(image, 0, 0, null);
			g2d.dispose();
		}
	}
}
