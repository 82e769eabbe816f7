/*
 * Handles a left-button press, drag and release over an image view as one gesture that either
 * selects a region or moves the view. The press chooses between the two from the selection mode
 * and the shift key, and records the choice in the selecting or moving flag. The drag and release
 * calls then follow that flag, so the handler relies on press, drag and release arriving in that
 * order. Selection steps go through the selection action set with the pointer's relative location,
 * while moving drives the cursor controller with the view location.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.ActionSet;
import annotation.actions.ImageDisplayMouseAdapter;
import annotation.actions.MediaCursorController;
import annotation.actions.NavigationController;
import annotation.actions.Preferences;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.common.selection.SelectionAction;

import javax.swing.JComponent;

/**
 * Dragging with the left mouse button over an image view: it either moves the view (the move cursor) or selects a
 * region the view then zooms to, as the selection mode says; the shift key swaps the two.
 */
class SelectionRequest extends ImageDisplayMouseAdapter {
    private final NavigationController controller;
    private final ActionSet<SelectionAction> selection;
    private final MediaCursorController cursor;
    private final Preferences.SelectionMode mode;
    /**
     * Set by onPress for the gesture it starts and cleared by onRelease; while both flags are
     * false, drags and releases are not claimed.
     */
    private boolean selecting;
    private boolean moving;

    SelectionRequest(NavigationController controller, ActionSet<SelectionAction> selection,
            MediaCursorController cursor, Preferences.SelectionMode mode) {
        this.controller = controller;
        this.selection = selection;
        this.cursor = cursor;
        this.mode = mode;
    }

    @Override
    public String getName() {
        return "navigation";
    }

    @Override
    public boolean onPress(Button button, ImageDisplayCallback callback, ModifierSet modifiers, JComponent display) {
        if (button != Button.LEFT || callback == ImageDisplayCallback.NONE) {
            return false;
        }
        // Selection wins when exactly one of two things holds: the mode is DRAG_SELECTS, or shift
        // is down. For example, DRAG_SELECTS with shift down gives true != true, which is false,
        // so that drag moves the view instead.
        if ((mode == Preferences.SelectionMode.DRAG_SELECTS) != modifiers.isShiftDown()) {
            selecting = true;
            selection.getDispatcher(SelectionAction.startAction).dispatch(callback.getRelativeLocation(), "user");
        } else if (controller.getDispatcher(NavigationAction.moveCanvasCenterBy).isEnabled("user")) {
            moving = true;
            cursor.enterMode(callback.getViewLocation(), display);
        }
        return selecting || moving;
    }

    @Override
    public boolean onDrag(Button button, ImageDisplayCallback callback, ModifierSet modifiers, MotionOrigin origin,
            JComponent display) {
        if (selecting) {
            selection.getDispatcher(SelectionAction.updateAction).dispatch(callback.getRelativeLocation(), "user");
        } else if (moving && origin == MotionOrigin.MOUSE) {
            cursor.changeMode(callback.getViewLocation());
        }
        return selecting || moving;
    }

    @Override
    public boolean onRelease(Button button, ImageDisplayCallback callback, ModifierSet modifiers, JComponent display) {
        // Read before the flags are cleared, so the release that ends a gesture is still reported
        // as handled.
        boolean taken = selecting || moving;
        if (selecting) {
            selecting = false;
            selection.getAction(SelectionAction.finishAction).perform("user");
        } else if (moving) {
            moving = false;
            cursor.exitMode(display);
        }
        return taken;
    }
}
