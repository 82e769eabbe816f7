package com.quatetix.mscope.common.mediaset;

import com.quatetix.mscope.common.media.ImageInfo;

import java.net.URL;

/**
 * A media of a media set; a stack of media holds its parts as items.
 */
public interface MediaSetItem {

	long getId();

	String getName();

	String getDescription();

	ImageInfo getImageInfo();

	/** Where the media is loaded from. */
	URL getUrl();

	/** The size of the media's file, in bytes. */
	long getSize();

	/** The parts of the media, in order; none for a single image. */
	Iterable<MediaSetItem> getItems();

	/** The value of an attribute, or null when the media has none. */
	MediaSetValue getAttributeValue(MediaSetAttribute attribute);
}
