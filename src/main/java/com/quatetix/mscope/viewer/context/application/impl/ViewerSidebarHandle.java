package com.quatetix.mscope.viewer.context.application.impl;

import annotation.actions.SidebarState;
import annotation.actions.SubImageOption;

import com.quatetix.mscope.common.Overlay;

/**
 * Connects a panel state with the view that shows it.
 */
class ViewerSidebarHandle implements com.quatetix.mscope.viewer.lifecycle
        .PanelControl {

    /**
     * Maintains the current panel state.
     */
    private SidebarState state;

    /**
     * Shows the panel content.
     */
    private com.quatetix.mscope.viewer.context.application.impl.sidebar.view
            .SidebarView view;

    /**
     * Constructs a handle object for the specified state and view.
     *
     * @param state maintains the current panel state.
     * @param view  shows the panel content.
     */
    ViewerSidebarHandle(SidebarState state,
                        com.quatetix.mscope.viewer.context.application.impl.sidebar.view
                                .SidebarView view) {
        this.state = state;
        this.view = view;
    }


    @Override
    public Overlay addOption(SubImageOption option,
                                                   com.quatetix.mscope.viewer.context.application.impl
                                                           .sidebar.view.OptionMenu menu) {
        if (view == null) {
            throw new RuntimeException("Sidebar has not been set yet.");
        }
        return new Overlay.Composite(state.register(option), view
                .createPanel(option.getKey(), menu));
    }

    @Override
    public void select(String selected) {
        state.setSelected(selected);
    }

    @Override
    public boolean isVisible() {
        return state.isVisible();
    }

    @Override
    public void show() {
        state.setVisible(true);
    }
}
