/*
 * Holds only a request, URL, name, description and placeholder flag from its constructor. Every
 * other accessor returns a fixed answer: id and size 0, null image info, null for every attribute,
 * no parts and no model. MediaSetItem.EMPTY is built from this class, and DefaultMediaSetItem
 * reuses MEDIA_KIND to build its requests.
 */
package com.quatetix.mscope.common.mediaset;

import actions.MediaModel;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.ImageInfo;

import java.net.URL;
import java.util.Collections;

/**
 * A media of a media set known by its request alone, with no attributes and no parts.
 */
public class BasicMediaSetItem implements MediaSetItem {

	/** The kind of the entry keys of media. */
	public static final String MEDIA_KIND = "media";

	private final MediaRequest request;
	private final URL url;
	private final String name;
	private final String description;
	private final boolean placeholderHidden;

	public BasicMediaSetItem(MediaRequest request, URL url, String name, String description, boolean placeholderHidden) {
		this.request = request;
		this.url = url;
		this.name = name;
		this.description = description;
		this.placeholderHidden = placeholderHidden;
	}

	public long getId() {
		return 0;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * Callers must handle null here.
	 */
	public ImageInfo getImageInfo() {
		return null;
	}

	public URL getUrl() {
		return url;
	}

	public long getSize() {
		return 0;
	}

	public Iterable<MediaSetItem> getItems() {
		return Collections.emptyList();
	}

	/**
	 * Null for every attribute, which matches the interface's answer for a media with no value.
	 */
	public MediaSetValue getAttributeValue(MediaSetAttribute attribute) {
		return null;
	}

	public MediaRequest getRequest() {
		return request;
	}

	public boolean isPlaceholderHidden() {
		return placeholderHidden;
	}

	public MediaModel getModel() {
		return MediaModel.NONE;
	}

	public boolean hasChildren() {
		return false;
	}
}
