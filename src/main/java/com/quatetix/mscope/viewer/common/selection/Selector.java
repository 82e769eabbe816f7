/*
 * Assembles a complete selection overlay from a SelectionTool and returns one ButtonRegistry as
 * the overlay to dispose. That registry holds the tool's model, the actions from
 * SelectionAction.createActions, a painter, an optional mouse handler, key bindings and a status
 * indicator. When the model reports a complete selection, the area is read, the model is reset,
 * and the area is dispatched to the caller's dispatcher if enabled. A non-persistent selector also
 * tears itself down at that point. The two public factories differ only in the toggles and
 * sentinels they pass.
 */
package com.quatetix.mscope.viewer.common.selection;

import annotation.actions.ActionFactory2;
import annotation.actions.ActionSet;
import actions.DefaultSelectionTool;
import annotation.actions.EventListener;
import annotation.actions.ValueWrapper;
import annotation.actions.ImageViewContext;
import annotation.actions.Observable2;
import actions.StatusIndicator;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.KeyStroke;

public class Selector {
    public static final KeyStroke ESCAPE_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
    public static final KeyStroke SELECT_ALL_KEY = KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_DOWN_MASK);

    public static Overlay createDefaultSelector(ActionDispatcher<MediaArea> dispatcher,
                                                Observable2<Boolean> enabled,
                                                ActionFactory2<ActionSet<SelectionAction>> selectionActions,
                                                ImageViewContext context) {
        // Persistent variant without a mouse listener: no Escape or Ctrl+A binding and no caller
        // listener; extra bindings come from the caller's action provider.
        return buildSelector(new DefaultSelectionTool(new SelectionMouseListener[0]),
                dispatcher, enabled, context, com.quatetix.mscope.commonviewer.common.view.KeyBinder.DEFAULT,
                NO_OP_LISTENER, selectionActions,
                AbortToggle.WITHOUT_ABORT,
                SelectAllToggle.WITHOUT_SELECT_ALL,
                PersistenceToggle.PERSISTENT,
                MouseListenerToggle.WITHOUT_MOUSE_LISTENER);
    }
    public static Overlay createSelector(ActionDispatcher<MediaArea> dispatcher,
                                         ModifierSet.Modifier extra,
                                         EventListener<SelectionEvent, MediaArea> listener,
                                         ImageViewContext context,
                                         com.quatetix.mscope.commonviewer.common.view.KeyBinder config,
                                         SelectionMouseListener... mouseListeners) {
        // One-shot variant driven by the left button plus the given modifier. It is always
        // enabled, Escape aborts, Ctrl+A selects all, and the overlay disposes itself after the
        // first completed selection.
        return buildSelector(new DefaultSelectionTool(ImageDisplayMouseListener.Button.LEFT, extra, mouseListeners),
                dispatcher, ALWAYS_TRUE, context, config,
                listener, NO_OP_PROVIDER,
                AbortToggle.WITH_ABORT,
                SelectAllToggle.WITH_SELECT_ALL,
                PersistenceToggle.NOT_PERSISTENT,
                MouseListenerToggle.WITH_MOUSE_LISTENER);
    }
    private static Overlay buildSelector(
            final SelectionTool tool,
            final ActionDispatcher<MediaArea> dispatcher,
            final Observable2<Boolean> enabled,
            final ImageViewContext context,
            com.quatetix.mscope.commonviewer.common.view.KeyBinder config,
            EventListener<SelectionEvent, MediaArea> listener,
            ActionFactory2<ActionSet<SelectionAction>> selectionActions,
            final AbortToggle abortToggle,
            final SelectAllToggle selectAllToggle,
            final PersistenceToggle persistenceToggle,
            final MouseListenerToggle mouseListenerToggle) {
        final ButtonRegistry r = new ButtonRegistry();
        // Registering the tool first ties its lifetime to the returned registry before the model
        // is taken from it.
        r.register(tool);
        final SelectionModel selection = tool.getModel();
        final ActionSet<SelectionAction> actions = r.register(SelectionAction.createActions(selection, context.getImageData(), enabled));
        r.register(context.addPainter(tool.getPainter()));
        if (mouseListenerToggle == MouseListenerToggle.WITH_MOUSE_LISTENER) {
            // A mouse handler is built from the action set and added to the view only in
            // mouse-listener mode.
            r.register(context.addMouseListener(tool.createMouseHandler(actions)));
        }
        // An identity check against the sentinel skips registering the no-op listener.
        if (listener != NO_OP_LISTENER) {
            selection.addListener(listener);
        }
        selection.addListener(new EventListener<SelectionEvent, MediaArea>() {
            @Override
            public void valueChanged(SelectionEvent event, MediaArea arg) {
                if (selection.isComplete()) {
                    // The area is read before reset, so the value dispatched below is the
                    // completed area.
                    MediaArea selectedArea = selection.getArea();
                    selection.reset();
                    switch (persistenceToggle) {
                        case NOT_PERSISTENT:
                            // Non-persistent: the whole registry (tool, actions, painter and
                            // bindings) is destroyed, and this listener detaches itself so it
                            // handles no further events.
                            r.destroy();
                            selection.removeListener(this);
                            break;
                        case PERSISTENT:
                            break;
                    }
                    // Dispatch happens after teardown. enabled is read at completion time, so a
                    // selection finished while disabled is not dispatched.
                    if (enabled.get()) {
                        dispatcher.dispatch(selectedArea, "user");
                    }
                }
            }
        });
        // Escape is bound to abort only in the one-shot variant.
        switch (abortToggle) {
            case WITH_ABORT:
                r.register(config.bind(ESCAPE_KEY, actions.getAction(SelectionAction.abortAction)));
                break;
            case WITHOUT_ABORT:
                break;
        }
        switch (selectAllToggle) {
            case WITH_SELECT_ALL:
                r.register(config.bind(SELECT_ALL_KEY, actions.getAction(SelectionAction.selectAllAction)));
                break;
            case WITHOUT_SELECT_ALL:
                break;
        }
        // The caller's provider is asked for extra overlays built on the action set; the sentinel
        // provider is skipped.
        if (selectionActions != NO_OP_PROVIDER) {
            r.register(selectionActions.create(actions));
        }
        // Shows a status named "selector" that is active while a selection event reports being in
        // progress.
        NamedSelectionListener selectionListener = r.register(new NamedSelectionListener());
        selection.addListener(selectionListener);
        r.register(context.getWindowContext().getViewerContext().addStatus(selectionListener.getName(), selectionListener));
        switch (mouseListenerToggle) {
            case WITH_MOUSE_LISTENER:
                context.requestFocus();
                int cursor = tool.getCursor();
                // -1 means the tool wants no cursor. Otherwise the cursor is set, and a registered
                // overlay restores -1 when the selector is disposed.
                if (cursor != -1) {
                    context.setCursor(cursor);
                    r.register(new Overlay() {
                        @Override
                        public void dispose() {
                            context.setCursor(-1);
                        }
                    });
                }
                break;
        }
        return r;
    }

    enum SelectAllToggle {
        WITH_SELECT_ALL,
        WITHOUT_SELECT_ALL
    }

    enum PersistenceToggle {
        PERSISTENT,
        NOT_PERSISTENT
    }

    enum AbortToggle {
        WITH_ABORT, WITHOUT_ABORT
    }

    enum MouseListenerToggle {
        WITH_MOUSE_LISTENER, WITHOUT_MOUSE_LISTENER
    }

    /**
     * Enabled source for createSelector, fixed at true.
     */
    private static final Observable2<Boolean> ALWAYS_TRUE = new ValueWrapper<Boolean>(true);
    /**
     * Sentinels compared by identity in buildSelector to skip registering a listener or a
     * provider.
     */
    private static final EventListener<SelectionEvent, MediaArea> NO_OP_LISTENER = new EventListener<SelectionEvent, MediaArea>() {
        @Override
        public void valueChanged(SelectionEvent event, MediaArea arg) {
            // NO-OP
        }
    };
    private static final ActionFactory2<ActionSet<SelectionAction>> NO_OP_PROVIDER = new ActionFactory2<ActionSet<SelectionAction>>() {
        @Override
        public Overlay create(ActionSet<SelectionAction> input) {
            return Overlay.EMPTY;
        }
    };

    private static final class NamedSelectionListener
            extends StatusIndicator
            implements EventListener<SelectionEvent, MediaArea> {
        @Override
        public String getName() {
            return "selector";
        }
        @Override
        public void valueChanged(SelectionEvent event, MediaArea arg) {
            setActive(event.isInProgress());
        }
    }
}
