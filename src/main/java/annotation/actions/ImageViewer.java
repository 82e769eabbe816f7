/*
 * Shows an image loaded from a URL, with rotation, zoom, overlays and filters. It creates an
 * ImageProducer for loading and an AnnotatedViewer controller. The controller is fed the producer,
 * the superclass renderer and an ImageTransformer, which derives the view position from the image
 * data, rotation and zoom. A listener on the renderer resizes the content component to each
 * rendered size. destroy tears down the listener, then the controller, then the producer, and
 * always ends with the superclass cleanup.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.common.util.EqualityUtils;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.emapiclient.provider.ProviderSettings;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.net.URL;

public class ImageViewer extends AbstractViewer {
	/**
	 * Base view size; the transformer scales it by zoom, so zoom 2 gives 512 by 512.
	 */
	public static final AnchorPosition DEFAULT_SIZE = new AnchorPosition(256,256);

	private final ImageProducer imageProducer;
	private final AnnotatedViewer annotator;

	/**
	 * Last size seen from the renderer; starts at zero until the first change.
	 */
	private AnchorPosition viewSize = AnchorPosition.ZERO;

	private ImageSourceObserver<ImageData> sourceListener = new ImageSourceObserver<ImageData>() {

		@Override
		public void changed(ImageSource<ImageData> source, ImageData value) {
			AnchorPosition targetViewSize = value.getSize();
			if(!EqualityUtils.areEqual(viewSize, targetViewSize)) {
				viewSize = targetViewSize;
			}
			// The resize is requested on every change, including when the size is unchanged.
			SwingThreads.resize(getContent(), targetViewSize.getWidth(), targetViewSize.getHeight());
		}

	};

	public ImageViewer(BufferedImage defaultValue, Observable2<URL> urlSource, Observable2<Rotation> rotationSetting,
			Observable2<Double> zoomSetting, Observable2<Color> background, FailureHandler handler, ProviderSettings settings,
			String[] overlayNames, String[] filterNames) {
		// The short form passes an empty layerNames array, so the controller gets no filter names,
		// while the superclass still receives filterNames.
		this(defaultValue, urlSource, rotationSetting, zoomSetting, background, handler, settings, overlayNames, new String[] {}, filterNames);
	}

	public ImageViewer(BufferedImage defaultValue, Observable2<URL> urlSource, Observable2<Rotation> rotationSetting,
			Observable2<Double> zoomSetting, 
			Observable2<Color> background, 
			FailureHandler handler, 
			ProviderSettings settings,
			String[] overlayNames,
			String[] layerNames,
			String[] filterNames) {
		// The superclass gets a SourceImageHolder built from the default image; the image loaded
		// from the URL lives in the producer's own holder.
		super(new SourceImageHolder(defaultValue), background, filterNames);

		// The producer must exist before the controller, since both the controller and the
		// transformer take it or its holder.
		imageProducer = new ImageProducer(defaultValue, urlSource, handler, settings);
		
		annotator = new AnnotatedViewer(
				imageProducer,
				(ImageRenderer)getRenderer(),
				settings,
				new ImageTransformer(imageProducer.getImageHolder(),
						rotationSetting,
						zoomSetting),
				background,
				overlayNames,
				layerNames);
		// Resizing follows what the renderer produces, not what the producer loads.
		getRenderer().addListener(sourceListener);
	}

	@Override
	public void destroy() {
		try {
			// The finally block makes super.destroy run even if an earlier step throws.
			imageProducer.getImageHolder().removeListener(sourceListener);
			sourceListener = null;
			annotator.dispose();
			imageProducer.destroy();
		} finally {
			super.destroy();
		}
	}

	@Override
	public SlideController getController() {
		return annotator;
	}

	public ImageSource<ImageData> getImageHolder() {
		return imageProducer.getImageHolder();
	}

	/**
	 * An observable view position recomputed from the current image data, rotation and zoom on
	 * every get. Only zoom and rotation changes fire notifications; it does not listen to the
	 * image source.
	 */
	private static class ImageTransformer extends AbstractObservable<ImagePosition> {
		private final ImageSource<ImageData> source;
		private final Observable2<Rotation> rotationSetting;
		private final Observable2<Double> zoomSetting;

		private ValueListener<Double> zoomListener = new ValueListener<Double>() {
			@Override
			public void valueChanged(Observable2<Double> source, Double value) {
				notifyChanged();
			}
		};

		private ValueListener<Rotation> rotationListener = new ValueListener<Rotation>() {
			@Override
			public void valueChanged(Observable2<Rotation> source, Rotation value) {
				notifyChanged();
			}
		};

		private ImageTransformer(ImageSource<ImageData> source, Observable2<Rotation> rotationSetting, Observable2<Double> zoomSetting) {
			this.source = source;
			this.zoomSetting = zoomSetting;
			this.rotationSetting = rotationSetting;

			zoomSetting.addListener(zoomListener);
			rotationSetting.addListener(rotationListener);
		}

		@Override
		public void destroy() {
			try {
				zoomSetting.removeListener(zoomListener);
				zoomListener = null;
				rotationSetting.removeListener(rotationListener);
				rotationListener = null;
			} finally {
				super.destroy();
			}
		}

		/**
		 * Rotation wins over zoom: any rotation fits the image into the zoomed base size, since
		 * zoom feeds transformMaxSize. Otherwise a zoom other than 1 scales the format bounds, and
		 * zoom 1 keeps the format as it is.
		 */
		public ImagePosition computeView() {
			ImageData imageData = source.get();
			// Unboxing the zoom throws NullPointerException if the setting holds null.
			double zoom = zoomSetting.get();
			Rotation rotation = rotationSetting.get();
			AnchorPosition transformMaxSize = DEFAULT_SIZE.scale(zoom);
			ImagePosition newView;
			if (rotation != Rotation.NONE) {
				AnchorPosition size = imageData.getSize();

				AnchorPosition fitSize = size.scale(ScaleUtils.fitScale(
						ImageSourceFactory.fit(size, transformMaxSize, rotation),
						size));
				// The scale is the fitted width over the original, so a 1000 pixel wide image
				// fitted to 250 gives 0.25.
				double scale = (double) fitSize.getWidth() / size.getWidth();
				PixelFormat tiles = new SlideDocument(fitSize, scale).getTiles();
				newView = new SimpleImagePosition(
						tiles,
						RelativeLocation.CENTER,
						rotation,
						ImageSourceFactory.rotated(fitSize, rotation));
			} else if (zoom != 1.0) {
				// With zoom 2, bounds of 300 by 200 become 600 by 400, while the view size is 512
				// by 512.
				AnchorPosition scaledSize = imageData.getFormat().getBounds()
						.scale(zoom);
				PixelFormat tiles = new SlideDocument(scaledSize, zoom).getTiles();
				newView = new SimpleImagePosition(
						tiles,
						RelativeLocation.CENTER,
						rotation,
						transformMaxSize);
			} else {
				newView = new SimpleImagePosition(
						imageData.getFormat(),
						RelativeLocation.CENTER,
						Rotation.NONE,
						transformMaxSize);
			}
			return newView;
		}

		@Override
		public ImagePosition get() {
			// There is no caching; each call rebuilds the view from the current values.
			return computeView();
		}

	}
}
