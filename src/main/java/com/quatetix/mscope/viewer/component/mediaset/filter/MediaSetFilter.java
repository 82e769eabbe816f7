package com.quatetix.mscope.viewer.component.mediaset.filter;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;

/**
 * Chooses the media of a media set that are shown: those whose value of an attribute matches.
 */
public interface MediaSetFilter {

    /** Shows every media. */
    MediaSetFilter NO_FILTER = new MediaSetFilter() {
        public boolean matches(MediaSetItem item) {
            return true;
        }

        public MediaSetAttribute getAttribute() {
            return null;
        }

        public String getValue() {
            return null;
        }
    };

    boolean matches(MediaSetItem item);

    /** The attribute filtered by, or null. */
    MediaSetAttribute getAttribute();

    /** The text the attribute's value is matched with, or null. */
    String getValue();
}
