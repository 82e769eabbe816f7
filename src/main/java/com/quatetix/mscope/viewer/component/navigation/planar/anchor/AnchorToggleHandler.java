/*
 * Turns clicks over an image view into anchor toggles. A middle click always toggles, and a left
 * click toggles only while the anchor mode view reports anchor mode on. The toggle dispatcher
 * receives the click's view location with the source "user".
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import annotation.actions.ImageDisplayMouseAdapter;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

/**
 * Switches the anchor mode on and off where the middle mouse button is clicked.
 */
class AnchorToggleHandler extends ImageDisplayMouseAdapter {
    private final AnchorModeView modeView;
    private final ActionDispatcher<PixelLocation> toggle;

    AnchorToggleHandler(AnchorModeView modeView, ActionDispatcher<PixelLocation> toggle) {
        this.modeView = modeView;
        this.toggle = toggle;
    }

    @Override
    public String getName() {
        return "navigation";
    }

    @Override
    public boolean onClick(Button button, int clickCount, ImageDisplayCallback callback, ModifierSet modifiers,
            JComponent display) {
        // A left click outside anchor mode returns false so other handlers can use it; a left
        // click can therefore toggle only while the mode is on.
        if (button == Button.MIDDLE || (button == Button.LEFT && modeView.isAnchorMode())) {
            toggle.dispatch(callback.getViewLocation(), "user");
            return true;
        }
        return false;
    }
}
