/*
 * Fixes the media's data in the constructor and then collects attribute values and parts
 * afterwards through setAttributeValue and addPart. The request is built fresh from the URL, id
 * and name on each call, and hasChildren follows the parts list.
 */
package com.quatetix.mscope.common.mediaset;

import actions.EntryKey;
import actions.MediaModel;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.media.ImageInfo;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A media of a media set with its attribute values and parts.
 */
public class DefaultMediaSetItem implements MediaSetItem {

	private final ImageInfo imageInfo;
	private final URL url;
	private final long id;
	private final String name;
	private final String description;
	private final long size;
	/**
	 * One value per attribute: setting an attribute again replaces its value.
	 */
	private final Map<MediaSetAttribute, MediaSetValue> values = new HashMap<MediaSetAttribute, MediaSetValue>();
	private final List<MediaSetItem> parts = new ArrayList<MediaSetItem>();

	/**
	 * @param size the size of the media's file, in bytes
	 */
	public DefaultMediaSetItem(ImageInfo imageInfo, URL url, long id, String name, String description, long size) {
		this.imageInfo = imageInfo;
		this.url = url;
		this.id = id;
		this.name = name;
		this.description = description;
		this.size = size;
	}

	public void setAttributeValue(MediaSetAttribute attribute, Object value) {
		// Wraps the raw value together with its attribute so readers get both back from
		// getAttributeValue.
		values.put(attribute, new MediaSetValue(attribute, value));
	}

	public void addPart(MediaSetItem part) {
		parts.add(part);
	}

	public long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public ImageInfo getImageInfo() {
		return imageInfo;
	}

	public URL getUrl() {
		return url;
	}

	public long getSize() {
		return size;
	}

	public Iterable<MediaSetItem> getItems() {
		return parts;
	}

	public MediaSetValue getAttributeValue(MediaSetAttribute attribute) {
		// Null for an attribute that was never set.
		return values.get(attribute);
	}

	public MediaRequest getRequest() {
		// The entry key pairs MEDIA_KIND with the id in decimal: id 42 gives the kind's key "42".
		return new MediaRequest(url, new EntryKey(BasicMediaSetItem.MEDIA_KIND, String.valueOf(id)), name);
	}

	public boolean isPlaceholderHidden() {
		return false;
	}

	public MediaModel getModel() {
		return MediaModel.NONE;
	}

	/**
	 * True once addPart has been called at least once.
	 */
	public boolean hasChildren() {
		return !parts.isEmpty();
	}
}
