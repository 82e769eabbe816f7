/*
 * Builds a stack whose parent item (id 1) holds three parts (ids 2 to 4), wraps it in a
 * MediaStackSelection, and puts that behind an action group bound to a state model. The test then
 * moves through the slides with the by-number and by-index dispatchers and the previous and next
 * actions. After each step it reads the current slide key back from the shared state and checks
 * which actions are enabled.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import actions.EntryKey;

import annotation.actions.MutableProperty;
import annotation.actions.StateModelImpl;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.ImageInfo;
import com.quatetix.mscope.common.mediaset.DefaultMediaSetItem;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.Action;

import java.net.URL;

import org.junit.jupiter.api.Test;

/**
 * The stack's actions: which slide they go to, and when they are off.
 */
class MediaStackActionGroupTest {

    @Test
    void previousAndNextStepWithinTheStackAndAreOffAtItsEnds() throws Exception {
        DefaultMediaSetItem stack = new DefaultMediaSetItem(new ImageInfo(new AnchorPosition(1, 1), 0),
                new URL("http://localhost/slides/stack"), 1, "stack", "", 0);
        // The loop runs for ids 2, 3 and 4, so the stack holds three slides.
        for (int id = 2; id <= 4; id++) {
            stack.addPart(new DefaultMediaSetItem(new ImageInfo(new AnchorPosition(1, 1), 0),
                    new URL("http://localhost/slides/stack/" + id), id, "s" + id, "", 0));
        }
        MediaStackSelection slides = new MediaStackSelection(stack);
        // The parent itself is not one of the slides, so its key has no index.
        assertEquals(-1, slides.indexOf(new EntryKey("media", "1")));
        // Numbers count the parts from 1, so with three parts the number 4 is past the end and
        // yields the empty item.
        assertSame(MediaSetItem.EMPTY, slides.getItemByNumber(4));
        StateModelImpl<MediaStackParameter> state = new StateModelImpl<MediaStackParameter>(MediaStackParameter.parameters);
        MediaStackActionGroup actions = MediaStackActionGroup.create(state, new MutableProperty<SlideList>(slides));
        Action previous = actions.getAction(MediaStackAction.previousSlideAction);
        Action next = actions.getAction(MediaStackAction.nextSlideAction);

        // Number 1 is the first part, id 2; on the first slide there is nothing before it, so
        // previous is off.
        actions.getDispatcher(MediaStackAction.slideByNumberAction).dispatch(1, "test");
        assertEquals(new EntryKey("media", "2"), state.get(MediaStackParameter.currentSlideKey));
        assertFalse(previous.isEnabled("test"));
        next.perform("test");
        assertEquals(new EntryKey("media", "3"), state.get(MediaStackParameter.currentSlideKey));
        assertTrue(previous.isEnabled("test") && next.isEnabled("test"));
        // Indices count from 0, so index 2 is the third part, id 4, and next is off on the last
        // slide.
        actions.getDispatcher(MediaStackAction.slideByIndexAction).dispatch(2, "test");
        assertFalse(next.isEnabled("test"));
        // Performing next while it is off leaves the slide on id 4.
        next.perform("test");
        assertEquals(new EntryKey("media", "4"), state.get(MediaStackParameter.currentSlideKey));
        // a number past the stack leaves the slide
        actions.getDispatcher(MediaStackAction.slideByNumberAction).dispatch(9, "test");
        assertEquals(new EntryKey("media", "4"), state.get(MediaStackParameter.currentSlideKey));
    }
}
