package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;

import java.util.Collections;

final class EmptySnapshot implements MediaSetCatalog {
    public Metadata getEmptyResource() {
        return Metadata.EMPTY;
    }

    public boolean hasChanges() {
        return false;
    }

    public boolean contains(final MediaKind type) {
        return false;
    }

    public int count() {
        return 0;
    }

    public Iterable<MediaSetItem> entries() {
        return Collections.emptyList();
    }

    public MediaSetItem entry(final MediaKind type) {
        return MediaSetItem.NONE;
    }

    public MediaSetAttribute root() {
        return MediaSetAttribute.NONE;
    }

    public MediaSetAttribute defaultItem() {
        return MediaSetAttribute.NONE;
    }

    public Iterable<MediaSetAttribute> children() {
        return Collections.emptyList();
    }

    public Iterable<MediaSetAttribute> parents() {
        return Collections.emptyList();
    }

    public String label() {
        return "";
    }
}
