/*
 * Supplies the zoom control widget and two fit buttons for the navigation area. The constructor
 * only stores the navigation model, slide descriptions and action set, and reads the enabled flag
 * once, so later changes to that property do not reach this component. getComponent builds a
 * ZoomControlTool from those stored values on demand and keeps it until destroy releases it.
 * createButtons registers two buttons bound to the fit-slide and fit-width navigation actions and
 * returns them together as one composite overlay.
 */
package com.quatetix.mscope.viewer.component.navigation.zoom;

import annotation.actions.ActionSet;
import annotation.actions.Model;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.view.ComponentProvider;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonRegistry;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonProvider;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import javax.swing.JComponent;

public class ZoomControlComponent implements
        Disposable,
        ButtonProvider,
        ComponentProvider {

    /**
     * Null until getComponent first runs, and null again after destroy; it is the only resource
     * this class releases.
     */
    private ZoomControlTool zoomTool;

    private final Model<NavigationParameter> navigationModel;
    private final ActionSet<NavigationAction> navigationActions;
    private final Observable2<DisplayedSlideDescription> slideDescriptions;
    private final boolean enabled;

    public ZoomControlComponent(Model<NavigationParameter> navigationModel,
                                      Observable2<DisplayedSlideDescription> descriptions,
                                      ActionSet<NavigationAction> navigationActions,
                                      ObservableCollection<Boolean> enabledProperty) {
        this.navigationModel = navigationModel;
        this.slideDescriptions = descriptions;
        this.navigationActions = navigationActions;

        // Read once here, so every tool later built by getComponent gets the value the property
        // had at construction.
        this.enabled = enabledProperty.get();
    }

    @Override
    public void destroy() {
        // The null check makes destroy a no-op when the tool was never built or was already
        // destroyed; clearing the field lets a later getComponent build a fresh tool.
        if (zoomTool != null) {
            zoomTool.destroy();
            zoomTool = null;
        }
    }

    // The tool is created lazily on first request
    @Override
    public JComponent getComponent() {
        if (zoomTool == null) {
            zoomTool = new ZoomControlTool(navigationModel, slideDescriptions, navigationActions, enabled);
        }
        return zoomTool;
    }

    @Override
    public Overlay createButtons(ButtonRegistry buttonFactory) {
        return new Overlay.Composite(
                buttonFactory.addButton(
                        "fitsize", navigationActions.getAction(NavigationAction.zoomToFitSlide)
                ),
                buttonFactory.addButton(
                        "fitwidth", navigationActions.getAction(NavigationAction.zoomToFitWidth)
                )
        );
    }
}
