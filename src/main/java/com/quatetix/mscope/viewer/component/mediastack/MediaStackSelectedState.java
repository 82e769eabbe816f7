package com.quatetix.mscope.viewer.component.mediastack;

import actions.EntryKey;

/**
 * The state of a stack with its current slide.
 */
class MediaStackSelectedState implements MediaStackState {
    private final MediaStackInfo slides;
    private final int current;

    MediaStackSelectedState(MediaStackInfo slides, EntryKey current) {
        this.slides = slides;
        this.current = slides.indexOf(current);
    }

    public MediaStackInfo getSlides() {
        return slides;
    }

    public int getCurrentIndex() {
        return current;
    }

    public MediaStackSlide getCurrentItem() {
        return new MediaStackSlide(slides.getItemAt(current), current >= 0 ? current + 1 : -1);
    }
}
