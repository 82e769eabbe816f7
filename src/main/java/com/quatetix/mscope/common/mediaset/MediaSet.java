package com.quatetix.mscope.common.mediaset;

/**
 * A named set of media with the attributes they carry values of.
 */
public interface MediaSet {

	MediaSet EMPTY = new DefaultMediaSet(null, null);

	String getName();

	Iterable<MediaSetItem> getItems();

	/** The attribute the media are first ordered by, or null. */
	MediaSetAttribute getPrimaryAttribute();

	MediaSetAttribute getSecondaryAttribute();

	/** The attributes shown with each media, in order. */
	Iterable<MediaSetAttribute> getDisplayedAttributes();
}
