package com.quatetix.mscope.common.mediaset;

/**
 * An attribute that the media of a media set carry a value of.
 */
public interface MediaSetAttribute<T> {

	/** No attribute. */
	MediaSetAttribute EMPTY = new MediaSetAttribute() {
		public String getKey() {
			return "";
		}

		public String displayName() {
			return "";
		}

		public AttributeDataType getDataType() {
			return AttributeDataType.STRING;
		}

		public boolean isAncillary() {
			return false;
		}

		public boolean isOther() {
			return false;
		}
	};

	/** The identifier of the attribute on the media server. */
	String getKey();

	String displayName();

	AttributeDataType getDataType();

	/** Whether the attribute is shown beside the primary and secondary ones. */
	default boolean isAncillary() {
		return false;
	}

	/** Whether the attribute is kept out of the media set's listing. */
	default boolean isOther() {
		return false;
	}

	/** Whether the media can be filtered by the attribute. */
	default boolean isFilterable() {
		return true;
	}

	/** Whether the media can be sorted by the attribute. */
	default boolean isSortable() {
		return true;
	}
}
