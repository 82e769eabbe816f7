package com.quatetix.mscope.viewer.component.mediastack;

import actions.EntryKey;

import com.quatetix.mscope.common.mediaset.MediaSetItem;

/**
 * The stack an image view shows: its slides.
 */
interface MediaStackInfo extends SlideList {

    /**
     * No stack.
     */
    MediaStackInfo NONE = new MediaStackSelection(MediaSetItem.EMPTY);

    /**
     * @return the slide of the key, or {@link MediaSetItem#EMPTY}
     */
    MediaSetItem find(EntryKey key);
}
