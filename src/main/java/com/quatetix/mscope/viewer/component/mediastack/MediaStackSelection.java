package com.quatetix.mscope.viewer.component.mediastack;

import actions.EntryKey;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.util.CollectionUtils;

import java.util.List;

/**
 * A stack selected in an image view: the parts of its media.
 */
class MediaStackSelection implements MediaStackInfo {
    private final List<MediaSetItem> slides;

    MediaStackSelection(MediaSetItem stack) {
        this.slides = CollectionUtils.toList(stack.getItems());
    }

    public int size() {
        return slides.size();
    }

    public MediaSetItem getItemAt(int index) {
        return index >= 0 && index < slides.size() ? slides.get(index) : MediaSetItem.EMPTY;
    }

    public MediaSetItem getItemByNumber(int number) {
        return getItemAt(number - 1);
    }

    public int indexOf(EntryKey key) {
        for (int i = 0; i < slides.size(); i++) {
            if (slides.get(i).getRequest().getKey().equals(key)) {
                return i;
            }
        }
        return -1;
    }

    public MediaSetItem find(EntryKey key) {
        return getItemAt(indexOf(key));
    }
}
