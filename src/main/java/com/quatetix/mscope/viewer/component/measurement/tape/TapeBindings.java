/*
 * Turns right-button mouse events on the image display into the tape measurement actions, each
 * dispatched as the user. A press starts a tape at the relative location under the mouse, a drag
 * updates it to the mouse, and a release finishes it. Each handler returns true only when it
 * acted. It returns false for other buttons, for locations off the image, and for disabled
 * actions.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import annotation.actions.ActionSet;
import annotation.actions.ImageDisplayMouseAdapter;

import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.component.measurement.MeasurementAction;

import javax.swing.JComponent;

/**
 * Measures with the right mouse button: pressing starts a tape where the mouse is, dragging stretches it to
 * the mouse and releasing finishes it.
 */
public class TapeBindings extends ImageDisplayMouseAdapter {

    private final ActionSet<MeasurementAction> actions;

    public TapeBindings(ActionSet<MeasurementAction> actions) {
        this.actions = actions;
    }

    public String getName() {
        return "tape";
    }

    public boolean onPress(Button button, ImageDisplayCallback location, ModifierSet modifiers, JComponent display) {
        ActionDispatcher<RelativeLocation> start = actions.getDispatcher(MeasurementAction.startTape);
        // A location of NONE means the mouse is not over the image, so there is no point to start
        // from.
        if (button == Button.RIGHT && location != ImageDisplayCallback.NONE && start.isEnabled("user")) {
            start.dispatch(location.getRelativeLocation(), "user");
            return true;
        }
        return false;
    }

    public boolean onDrag(Button button, ImageDisplayCallback location, ModifierSet modifiers, MotionOrigin origin,
            JComponent display) {
        ActionDispatcher<RelativeLocation> update = actions.getDispatcher(MeasurementAction.updateTape);
        // Like a press, a drag off the image or with the action disabled is left to other
        // handlers.
        if (button == Button.RIGHT && location != ImageDisplayCallback.NONE && update.isEnabled("user")) {
            update.dispatch(location.getRelativeLocation(), "user");
            return true;
        }
        return false;
    }

    public boolean onRelease(Button button, ImageDisplayCallback location, ModifierSet modifiers, JComponent display) {
        // Unlike press and drag, release checks no location, so the tape finishes even when the
        // button is let go off the image.
        if (button == Button.RIGHT && actions.getAction(MeasurementAction.finishTape).isEnabled("user")) {
            actions.getAction(MeasurementAction.finishTape).perform("user");
            return true;
        }
        return false;
    }
}
