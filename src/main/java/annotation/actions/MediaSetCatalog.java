package annotation.actions;

import actions.EntryKey;
import actions.MediaSetKind;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;

import java.util.Collections;

/**
 * The media set the viewer shows: its entries by key and the attributes that describe them.
 */
public interface MediaSetCatalog {

	MediaSetCatalog EMPTY = new MediaSetCatalog() {
		public MediaSetKind getKind() {
			return MediaSetKind.SINGLE;
		}

		public boolean containsKey(EntryKey key) {
			return false;
		}

		public boolean hasEntries() {
			return false;
		}

		public Iterable<MediaSetItem> getEntries() {
			return Collections.emptyList();
		}

		public MediaSetItem getEntry(EntryKey key) {
			return MediaSetItem.EMPTY;
		}

		public MediaSetAttribute getPrimaryDescriptor() {
			return MediaSetAttribute.EMPTY;
		}

		public MediaSetAttribute getSecondaryDescriptor() {
			return MediaSetAttribute.EMPTY;
		}

		public Iterable<MediaSetAttribute> getAncillaryDescriptors() {
			return Collections.emptyList();
		}

		public Iterable<MediaSetAttribute> getOtherDescriptors() {
			return Collections.emptyList();
		}

		public String getTitle() {
			return "";
		}
	};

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

	/** Returns whether the media set has no entry. */
	default boolean isEmpty() {
		return !hasEntries();
	}
}
