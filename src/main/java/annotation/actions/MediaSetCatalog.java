package annotation.actions;

import actions.EntryKey;
import actions.MediaSetKind;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;

/**
 * The media set the viewer shows: its entries by key and the attributes that describe them.
 */
public interface MediaSetCatalog {

	MediaSetCatalog EMPTY = new EmptySnapshot();

	MediaSetKind getKind();

	boolean containsKey(EntryKey key);

	boolean hasEntries();

	Iterable<MediaSetItem> getEntries();

	MediaSetItem getEntry(EntryKey key);

	MediaSetAttribute getPrimaryDescriptor();

	MediaSetAttribute getSecondaryDescriptor();

	Iterable<MediaSetAttribute> getAncillaryDescriptors();

	Iterable<MediaSetAttribute> getOtherDescriptors();

	String getTitle();

	/**
	 * Finds the entry of the given media identifier, or {@link MediaSetItem#EMPTY}.
	 */
	default MediaSetItem findItem(String mediaId) {
		return findItem(mediaId, getEntries());
	}

	/** Returns the media of the id among the media, or the parts of a stack among them, or {@link MediaSetItem#EMPTY}. */
	static MediaSetItem findItem(String mediaId, Iterable<MediaSetItem> entries) {
		for (MediaSetItem entry : entries) {
			MediaSetItem found = entry.getRequest().getMediaId().equals(mediaId) ? entry : findItem(mediaId, entry.getItems());
			if (found != MediaSetItem.EMPTY) {
				return found;
			}
		}
		return MediaSetItem.EMPTY;
	}

	/** Whether the media set has been loaded: until then it has no entry. */
	default boolean isLoaded() {
		return hasEntries();
	}

	/** The number of media the set shows. */
	default int getViewCount() {
		int count = 0;
		for (MediaSetItem entry : getEntries()) {
			count++;
		}
		return count;
	}

	/** The attribute the media are grouped by, or null when they are not grouped. */
	default MediaSetAttribute getGrouping() {
		return null;
	}

	/** The attribute that ranks the media before any other order, {@link MediaSetAttribute#EMPTY} for none. */
	default MediaSetAttribute getRankAttribute() {
		return MediaSetAttribute.EMPTY;
	}

	/** The attribute the media are sorted by unless another is chosen: the primary one. */
	default MediaSetAttribute getDefaultSortingAttribute() {
		return getPrimaryDescriptor();
	}

	/** The attributes the media can be filtered by. */
	default Iterable<MediaSetAttribute> getFilterableAttributes() {
		java.util.List<MediaSetAttribute> attributes = new java.util.ArrayList<MediaSetAttribute>();
		for (MediaSetAttribute attribute : getAttributes()) {
			if (attribute.isFilterable()) {
				attributes.add(attribute);
			}
		}
		return attributes;
	}

	/** The attributes the media can be sorted by. */
	default Iterable<MediaSetAttribute> getSortableAttributes() {
		java.util.List<MediaSetAttribute> attributes = new java.util.ArrayList<MediaSetAttribute>();
		for (MediaSetAttribute attribute : getAttributes()) {
			if (attribute.isSortable()) {
				attributes.add(attribute);
			}
		}
		return attributes;
	}

	/** The attributes of the media set, each once: the primary and secondary ones, then the others. */
	default java.util.Collection<MediaSetAttribute> getAttributes() {
		java.util.Set<MediaSetAttribute> attributes = new java.util.LinkedHashSet<MediaSetAttribute>();
		for (MediaSetAttribute attribute : java.util.Arrays.asList(getPrimaryDescriptor(), getSecondaryDescriptor())) {
			if (attribute != null && attribute != MediaSetAttribute.EMPTY) {
				attributes.add(attribute);
			}
		}
		for (MediaSetAttribute attribute : getAncillaryDescriptors()) {
			attributes.add(attribute);
		}
		for (MediaSetAttribute attribute : getOtherDescriptors()) {
			attributes.add(attribute);
		}
		return attributes;
	}

	/** Returns whether the media set has no entry. */
	default boolean isEmpty() {
		return !hasEntries();
	}
}
