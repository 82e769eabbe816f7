/*
 * Runs at most one interactive selection at a time and exposes whether one is running as an
 * observable Boolean. startSelection sets the active flag, notifies observers, then builds a
 * non-persistent selector through Selector.createSelector. The listener it passes clears the flag
 * and notifies again once a selection event is no longer in progress, so a later startSelection
 * call can begin a new session.
 */
package com.quatetix.mscope.viewer.common.selection;

import annotation.actions.AbstractObservable;
import annotation.actions.EventListener;
import annotation.actions.ImageViewContext;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import java.util.concurrent.atomic.AtomicBoolean;

public class OneShotSelector
        extends AbstractObservable<Boolean>
        implements ImageSelection {
    private final ImageViewContext context;
    /**
     * Set only by startSelection and cleared only by the selector's listener; getAndSet makes sure
     * two concurrent starts cannot both see false.
     */
    private final AtomicBoolean active = new AtomicBoolean(false);

    public OneShotSelector(ImageViewContext context) {
        this.context = context;
    }

    @Override
    public boolean startSelection(ActionDispatcher<MediaArea> dispatcher, SelectionMouseListener... mouseListeners) {
        boolean started = !active.getAndSet(true);
        if (started) {
            notifyChanged();
            Selector.createSelector(
                    dispatcher, ModifierSet.Modifier.NO_MODIFIER,
                    new EventListener<SelectionEvent, MediaArea>() {
                        @Override
                        public void valueChanged(SelectionEvent event, MediaArea arg) {
                            if (!event.isInProgress()) {
                                active.set(false);
                                notifyChanged();
                            }
                        }
                    },
                    context, com.quatetix.mscope.commonviewer.common.view.KeyBinder.DEFAULT, mouseListeners);
        }
        // False when a session was already active; in that case no selector is created and
        // observers are not notified.
        return started;
    }

    public Boolean isActive() {
        return active.get();
    }

    @Override
    public Boolean get() {
        return isActive();
    }
}
