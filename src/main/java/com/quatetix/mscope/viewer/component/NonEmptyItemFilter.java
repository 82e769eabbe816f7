/*
 * Accepts media set items that are neither null nor the shared EMPTY item, which is compared by
 * identity.
 */
package com.quatetix.mscope.viewer.component;

import com.quatetix.mscope.common.Filter;
import com.quatetix.mscope.common.mediaset.MediaSetItem;

class NonEmptyItemFilter implements Filter<MediaSetItem> {
    final ComponentImpl owner;

    NonEmptyItemFilter(ComponentImpl owner) {
        this.owner = owner;
    }

    @Override
    public boolean accept(MediaSetItem input) {
        return input != null && input != MediaSetItem.EMPTY;
    }
}
