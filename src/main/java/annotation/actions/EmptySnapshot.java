/*
 * Media set catalog that holds nothing. It reports the SINGLE kind, no entries and a view count of
 * zero, and it answers each lookup with an EMPTY item or attribute constant, an empty iterable or
 * an empty title. Callers can use it in place of null and iterate its results without checks.
 */
package annotation.actions;

import actions.EntryKey;
import actions.MediaSetKind;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;

import java.util.Collections;

final class EmptySnapshot implements MediaSetCatalog {
    public MediaSetKind getKind() {
        return MediaSetKind.SINGLE;
    }

    public MediaSetItem getEmptyResource() {
        return MediaSetItem.EMPTY;
    }

    public boolean hasEntries() {
        return false;
    }

    /**
     * Every key is reported absent, yet getEntry still returns MediaSetItem.EMPTY for that key
     * rather than null.
     */
    public boolean containsKey(final EntryKey type) {
        return false;
    }

    public int getViewCount() {
        return 0;
    }

    public Iterable<MediaSetItem> getEntries() {
        return Collections.emptyList();
    }

    public MediaSetItem getEntry(final EntryKey type) {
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
}
