package com.quatetix.mscope.viewer.component.mediastack;

import actions.EntryKey;

import com.quatetix.mscope.common.mediaset.MediaSetItem;

/**
 * The slides of a stack, in order.
 */
interface SlideList {

    int size();

    /**
     * @return the slide at the index (from 0), or {@link MediaSetItem#EMPTY} when there is none
     */
    MediaSetItem getItemAt(int index);

    /**
     * @return the slide of the number (its position, from 1), or {@link MediaSetItem#EMPTY} when there is none
     */
    MediaSetItem getItemByNumber(int number);

    /**
     * @return the index of the slide of the key, or -1
     */
    int indexOf(EntryKey key);
}
