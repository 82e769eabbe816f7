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
	boolean isAncillary();

	/** Whether the attribute is kept out of the media set's listing. */
	boolean isOther();
}
