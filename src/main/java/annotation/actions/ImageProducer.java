/*
 * Loads an image from the URL held by an observable and publishes it into an ImageHolder,
 * reloading whenever that URL changes. The constructor starts the holder with the default image
 * and a blank state, subscribes to the URL, then loads once. UrlAsyncParser loads the image off
 * the caller's thread; a callback stores the result and publishImage wraps it in image data sized
 * to the image. start and stop do nothing; destroy unsubscribes and destroys the holder.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.emapiclient.provider.ImageProductionEvent;
import com.quatetix.mscope.emapiclient.provider.ProductionKey;
import com.quatetix.mscope.emapiclient.provider.ProviderSettings;

import java.awt.image.BufferedImage;
import java.net.URL;

class ImageProducer extends AbstractProducer<ProductionKey, ImageProductionEvent> implements Disposable, ProductionKey {
	
	private final Observable2<URL> urlSource;
	private final ImageHolder<ImageData> imageHolder;
	private final UrlAsyncParser loader;
	private BufferedImage producedImage = null;

	private ValueListener<URL> urlListener = new ValueListener<URL>() {
		@Override
		public void valueChanged(Observable2<URL> source, URL value) {
			loadImage();
		}
	};

	ImageProducer(BufferedImage defaultValue, Observable2<URL> urlSource, FailureHandler handler, ProviderSettings settings) {
		this.urlSource = urlSource;

		// The blank state describes the default image's size, so the holder is consistent before
		// any load finishes.
		imageHolder = new ImageHolder<ImageData>(defaultValue, SourceImageHolder.createBlankState(defaultValue));
		// The executor and timeout for every load come from the provider settings.
		loader = new UrlAsyncParser(handler, settings.getExecutor(), settings.getTimeout());

		urlSource.addListener(urlListener);

		// Loading here handles the initial URL, which no change event would report.
		loadImage();
	}
	
	public ImageSource<ImageData> getImageHolder() {
		return imageHolder;
	}

	@Override
	public void destroy() {
		try {
			urlSource.removeListener(urlListener);
			urlListener = null;
			imageHolder.destroy();
		} finally {
			super.destroy();
		}
	}
	
	private void loadImage() {
		URL imageUrl = urlSource.get();

		// A null URL puts the holder back to its default state.
		if (imageUrl == null) {
			imageHolder.reset();
		}
		
		// A new callback list is created for each load, so a later load does not reuse an earlier
		// one's callbacks.
		final ObservableCallback imageObserverList = new ObservableCallback(null);
		
		imageObserverList.addListener(new ChangeListener2() {

			@Override
			public void changed(ChangeEvent2 evt) {
				// The image callback is attached only once the list reports a change, and then
				// this change listener removes itself.
				imageObserverList.add(new ChangeEvent2.ImageCallback() {

					@Override
					public void accept(BufferedImage image) {
						// The result is stored in a field so publishImage reads it; a later load
						// overwrites it.
						producedImage = image;
						publishImage();
						
					}
					
				});
				
				imageObserverList.remove(this);
			}

		});
		
		loader.parse(imageUrl, imageObserverList);
	}

	private void publishImage() {
		BufferedImage image = producedImage;
		if (image != null) {
			// For a 640 by 480 image, both the tile document and the data size are 640 by 480,
			// centred and unrotated.
			AnchorPosition imageSize = new AnchorPosition(image.getWidth(), image.getHeight());
			SlideDocument document = new SlideDocument(imageSize);
			SimpleImageData newData = new SimpleImageData(
					document.getTiles(), 
					RelativeLocation.CENTER, 
					Rotation.NONE, 
					imageSize, 
					true);
			imageHolder.setImage(image, newData);
		} else {
			// A null result resets the holder instead of publishing.
			imageHolder.reset();
		}
	}

	@Override
	public void start() {
		// do nothing
	}

	@Override
	public void stop() {
		// do nothing
	}

	public Observable2<SlideContent> getDefaults() {
		return SlideContentDefaults.NONE;
	}

}
