package com.quatetix.mscope.common.mediaset;

/**
 * The kind of value a media set attribute holds.
 */
public enum AttributeDataType {
	STRING, NUMBER, BOOLEAN, UNDEFINED
}
