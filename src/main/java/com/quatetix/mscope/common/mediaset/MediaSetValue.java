package com.quatetix.mscope.common.mediaset;

/**
 * The value that a media carries of an attribute.
 */
public final class MediaSetValue {

	private final MediaSetAttribute attribute;
	private final Object value;

	public MediaSetValue(MediaSetAttribute attribute, Object value) {
		this.attribute = attribute;
		this.value = value;
	}

	public MediaSetAttribute getAttribute() {
		return attribute;
	}

	public Object getValue() {
		return value;
	}
}
