package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;

/**
 * A media set attribute as the media server names it: its identifier, label, description and
 * its place among the attributes.
 */
abstract class MediaAttributeBase<T> implements MediaSetAttribute<T> {

	private final String key;
	private final String label;
	private final String description;
	private final int order;

	MediaAttributeBase(String key, String label, String description, int order) {
		this.key = key;
		this.label = label;
		this.description = description;
		this.order = order;
	}

	public String getKey() {
		return key;
	}

	public String displayName() {
		return label;
	}

	public String getDescription() {
		return description;
	}

	public int getOrder() {
		return order;
	}

	public boolean isAncillary() {
		return order >= 0;
	}

	public boolean isOther() {
		return order < 0;
	}

	@Override
	public String toString() {
		return label;
	}
}
