/*
 * Filter that accepts a media set item only when it is non-null and not the MediaSetItem.EMPTY
 * sentinel.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.Filter;
import com.quatetix.mscope.common.mediaset.MediaSetItem;

class EClosure8 implements Filter<MediaSetItem> {
    final ComponentImpl owner;

    EClosure8(ComponentImpl owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(MediaSetItem input) {
        return input != null && input != MediaSetItem.EMPTY;
    }
}
