package com.quatetix.mscope.common.mediaset;

/**
 * Attributes that media carry whatever their media set.
 */
public final class MediaSetAttributes {

	/** The number of media a media holds (a stack, a case). */
	public static final MediaSetAttribute<Integer> COUNT = new MediaSetAttribute<Integer>() {
		public String getKey() {
			return "count";
		}

		public String displayName() {
			return "count";
		}

		public AttributeDataType getDataType() {
			return AttributeDataType.NUMBER;
		}
	};

	private MediaSetAttributes() {
	}
}
