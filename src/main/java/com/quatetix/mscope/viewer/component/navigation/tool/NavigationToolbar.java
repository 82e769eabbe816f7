/*
 * Builds the viewer's navigation tools and keeps them installed for as long as the returned
 * overlay lives. Install stacks the zoom, z level and rotation components in one panel and offers
 * it as a sidebar option named "navigation". It also adds the zoom buttons and the move-button
 * overlay. The constructor supplies the components, and install asks each one for its component
 * and overlays.
 */
package com.quatetix.mscope.viewer.component.navigation.tool;

import annotation.actions.ActionSet;
import annotation.actions.MessageBundle;
import annotation.actions.SubImageOptionBase;
import annotation.actions.ViewerContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.view.buttons.ButtonOverlayProvider;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.rotation.RotationControlHolder;
import com.quatetix.mscope.viewer.component.navigation.zlevel.ZLevelControlComponent;
import com.quatetix.mscope.viewer.component.navigation.zoom.ZoomControlComponent;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.OptionMenu;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

/**
 * The navigation tools in the viewer: the zoom, z level and rotation tools in the toolbar's "navigation" panel,
 * and their toolbar buttons.
 */
public class NavigationToolbar implements Disposable {
    private final ZoomControlComponent zoomControl;
    private final ZLevelControlComponent zLevelControl;
    private final RotationControlHolder rotationControl;
    private final ButtonOverlayProvider moveControls;

    public NavigationToolbar(ZoomControlComponent zoomControl, ZLevelControlComponent zLevelControl,
            RotationControlHolder rotationControl, ButtonOverlayProvider moveControls) {
        this.zoomControl = zoomControl;
        this.zLevelControl = zLevelControl;
        this.rotationControl = rotationControl;
        this.moveControls = moveControls;
    }

    /**
     * Shows the tools in the viewer while the overlay stays.
     */
    public Overlay install(ViewerContext context, ActionSet<NavigationAction> navigationActions) {
        JPanel panel = new JPanel();
        // Y_AXIS stacks the three tools top to bottom, in the order they are added.
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.add(zoomControl.getComponent());
        panel.add(zLevelControl.getComponent());
        panel.add(rotationControl.getComponent());
        // Copied to a final local so the anonymous option menu can return it.
        final JPanel tools = panel;
        // The option comes from the exit lifecycle, the zoom buttons from the zoom control and the
        // move buttons from the provider. All three are joined into one composite overlay that the
        // caller disposes.
        return new Overlay.Composite(context.getExitLifecycle().addOption(new SubImageOptionBase("navigation",
                MessageBundle.getString("viewer.toolbar.navigation")), new OptionMenu() {
                    @Override
                    public Component getComponent() {
                        return tools;
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onHide() {
                    }
                }),
                zoomControl.createButtons(context), moveControls.createOverlay(context));
    }

    /**
     * Empty: the tools passed to the constructor are not destroyed here.
     */
    @Override
    public void destroy() {
    }
}
