package com.quatetix.mscope.common.mediaset;

/**
 * An attribute that the media of a media set carry a value of.
 */
public interface MediaSetAttribute<T> {

	/** The identifier of the attribute on the media server. */
	String getKey();

	String displayName();

	AttributeDataType getDataType();
}
