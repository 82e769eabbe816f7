package com.quatetix.mscope.viewer.component.mediastack;

import com.quatetix.mscope.common.mediaset.MediaSetItem;

/**
 * What the stack tool shows of the stack of the active image view: its slides and the current one.
 */
interface MediaStackState {

    /**
     * No stack.
     */
    MediaStackState EMPTY = new MediaStackSelectedState(MediaStackInfo.NONE, MediaSetItem.EMPTY.getRequest().getKey());

    MediaStackInfo getSlides();

    /**
     * @return the index of the current slide, or -1
     */
    int getCurrentIndex();

    MediaStackSlide getCurrentItem();
}
