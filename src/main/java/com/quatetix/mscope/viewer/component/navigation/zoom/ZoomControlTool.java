/*
 * A panel with the zoom text field above a zoom slider, both dispatching zoomToMagnification. The
 * factory builds the slider model from the navigation model and slide descriptions with zero
 * margins. Destroy releases the text field, then the slider, then the model.
 */
package com.quatetix.mscope.viewer.component.navigation.zoom;

import annotation.actions.ActionSet;
import annotation.actions.Model;
import annotation.actions.Observable2;
import annotation.actions.ZoomSliderFactory;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * The zoom tool: a slider over the zoom values of the slide's levels and a field that shows the current zoom and
 * takes a magnification typed in.
 */
class ZoomControlTool extends JPanel implements Disposable {
    private final ZoomSliderModel sliderModel;
    private final ZoomSlider slider;
    private final ZoomTextField textField;

    ZoomControlTool(Model<NavigationParameter> navigationModel, Observable2<DisplayedSlideDescription> descriptions,
            ActionSet<NavigationAction> navigationActions, boolean enabled) {
        super(new BorderLayout());
        // Zero margins: the slider range does not reach beyond the slide's lowest and highest
        // levels.
        sliderModel = ZoomSliderFactory.create(navigationModel, descriptions, new ZoomMargins(0, 0), false,
                OS.current());
        slider = new ZoomSlider(sliderModel, new ZoomSliderDescriptor(),
                navigationActions.getDispatcher(NavigationAction.zoomToMagnification));
        textField = new ZoomTextField(navigationActions.getDispatcher(NavigationAction.zoomToMagnification),
                navigationModel);
        add(textField, BorderLayout.NORTH);
        add(slider, BorderLayout.CENTER);
        // JComponent.setEnabled sets the flag on this panel only and does not pass it down to the
        // field and the slider.
        setEnabled(enabled);
    }

    @Override
    public void destroy() {
        // The children are destroyed before the model they read from. The model is destroyed
        // through a Disposable cast, so the factory's model must implement Disposable, or a
        // ClassCastException is thrown.
        textField.destroy();
        slider.destroy();
        ((Disposable) sliderModel).destroy();
    }
}
