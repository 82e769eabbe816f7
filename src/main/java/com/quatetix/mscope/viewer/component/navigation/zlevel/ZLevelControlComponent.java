/*
 * Shows the current z level name between two buttons that step to the level above and the level
 * below, and keeps the label in step with the navigation model. The constructor registers the
 * component as a model listener, and destroy removes it. The panel is built on the first
 * getComponent call. That first build, and each change of the virtual layer key, reads the layer
 * from the model and sets the label text on the Swing thread.
 */
package com.quatetix.mscope.viewer.component.navigation.zlevel;

import annotation.actions.ActionSet;
import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Observable2;
import annotation.actions.PixelFormat;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.view.ComponentProvider;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The z level tool: the focal plane shown, and buttons to the plane above and below.
 */
public class ZLevelControlComponent implements Disposable, ComponentProvider, ModelListener<NavigationParameter> {
    private final Model<NavigationParameter> navigationModel;
    private final ActionSet<NavigationAction> navigationActions;
    private final JLabel label = new JLabel();
    /**
     * Null until getComponent first runs; later calls reuse the same panel.
     */
    private JPanel panel;

    public ZLevelControlComponent(Model<NavigationParameter> navigationModel,
            Observable2<DisplayedSlideDescription> descriptions, ActionSet<NavigationAction> navigationActions) {
        this.navigationModel = navigationModel;
        this.navigationActions = navigationActions;
        // Registered in the constructor, so model changes update the label even before the panel
        // exists.
        navigationModel.addListener(this);
    }

    @Override
    public void destroy() {
        navigationModel.removeListener(this);
    }

    @Override
    public JComponent getComponent() {
        if (panel == null) {
            panel = new JPanel();
            panel.add(button("+", navigationActions.getAction(NavigationAction.zLevelAbove)));
            panel.add(label);
            panel.add(button("-", navigationActions.getAction(NavigationAction.zLevelBelow)));
            // Fills the label when the panel is built, because a change event may not arrive
            // before the panel is first shown.
            showZLevel();
        }
        return panel;
    }

    @Override
    public void modelChanged(Model<NavigationParameter> model, ChangeSet<NavigationParameter> changes) {
        // Other parameter changes leave the label as it is.
        if (changes.contains(NavigationParameter.VIRTUAL_LAYER_KEY)) {
            showZLevel();
        }
    }

    private void showZLevel() {
        // Read on the calling thread and captured, so the label shows the layer as it was when the
        // call came in, even if the model changes before the Runnable runs.
        final PixelFormat layer = navigationModel.get(NavigationParameter.VIRTUAL_LAYER_KEY);
        SwingThreads.invokeLater(new Runnable() {
            @Override
            public void run() {
                // A layer without a z level shows an empty label.
                label.setText(layer.getZLevel() != null ? layer.getZLevel().getZLevelName() : "");
            }
        });
    }

    private static JButton button(String text, final Action action) {
        JButton button = new JButton(text);
        // Not focusable, so clicking the button does not take the keyboard focus.
        button.setFocusable(false);
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Each click performs the action with the source "user".
                action.perform("user");
            }
        });
        return button;
    }
}
