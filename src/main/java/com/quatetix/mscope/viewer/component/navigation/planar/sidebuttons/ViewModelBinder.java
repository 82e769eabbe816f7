/*
 * Forwards every mouse move over an image view to the side buttons' view model, together with the
 * display's current width and height, so the model can work out which side the pointer is near.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.sidebuttons;

import annotation.actions.ImageDisplayMouseAdapter;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

/**
 * Tells the side buttons' model where the mouse is over the image view.
 */
class ViewModelBinder extends ImageDisplayMouseAdapter {
    private final NavigationViewModel viewModel;

    ViewModelBinder(NavigationViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public String getName() {
        return "navigation";
    }

    @Override
    public void onMove(ImageDisplayCallback callback, ModifierSet modifiers, MotionOrigin origin, JComponent display) {
        // Moves of any origin are passed on, and the size is read at each move, so a resized
        // display is taken into account.
        viewModel.setMouse(callback.getViewLocation(), display.getWidth(), display.getHeight());
    }
}
