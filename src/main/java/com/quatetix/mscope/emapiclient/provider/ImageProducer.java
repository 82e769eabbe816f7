package com.quatetix.mscope.emapiclient.provider;

import annotation.actions.ImageData;
import annotation.actions.ImagePosition;
import annotation.actions.ImageSource;
import annotation.actions.MediaRequest;
import annotation.actions.Observable2;
import annotation.actions.SlideContent;

import com.quatetix.mscope.imaging.util.ImageRequest;

/**
 * Produces the images of the views of a media asked for; its image source shows the last one made.
 */
public interface ImageProducer extends ImageProducerHandle {

	MediaRequest getMediaRequest();

	void requestImage(ImagePosition position, ImageRequest request);

	ImageSource<ImageData> getImageSource();

	Observable2<SlideContent> getSlideContent();

	/** The views asked for until {@link #endUpdate()} are steps of one change (a drag). */
	void beginUpdate();

	void endUpdate();
}
