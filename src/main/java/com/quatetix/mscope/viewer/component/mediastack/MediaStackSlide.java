package com.quatetix.mscope.viewer.component.mediastack;

import annotation.actions.MediaRequest;

import com.quatetix.mscope.common.mediaset.MediaSetItem;

/**
 * A slide of a stack, with its position in the stack (from 1; -1 for none).
 */
class MediaStackSlide {
    private final MediaSetItem item;
    private final int position;

    MediaStackSlide(MediaSetItem item, int position) {
        this.item = item;
        this.position = position;
    }

    MediaRequest getRequest() {
        return item.getRequest();
    }

    int getPosition() {
        return position;
    }
}
