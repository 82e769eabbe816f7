package com.quatetix.mscope.common.mediaset;

import actions.MediaModel;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.ImageInfo;

import java.net.URL;

/**
 * A media of a media set; a stack of media holds its parts as items.
 */
public interface MediaSetItem {

	/** No media. */
	MediaSetItem EMPTY = new BasicMediaSetItem(MediaRequest.NONE, null, "", "", false);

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

	/** The request that loads the media into a viewer. */
	MediaRequest getRequest();

	/** Whether the viewer shows no placeholder while the media is not ready. */
	boolean isPlaceholderHidden();

	/** The data model of the media that components show and edit. */
	MediaModel getModel();

	/** Whether the media has parts. */
	boolean hasChildren();
}
