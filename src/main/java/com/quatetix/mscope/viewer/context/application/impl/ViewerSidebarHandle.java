package com.quatetix.mscope.viewer.context.application.impl;

import annotation.actions.SubImageSelectorModel;
import annotation.actions.SubImageOption;

import com.quatetix.mscope.common.Overlay;

/**
 * Connects a panel state with the view that shows it.
 */
class ViewerSidebarHandle implements com.quatetix.mscope.viewer.lifecycle
        .ViewerLifecycle {

    /**
     * Maintains the current panel state.
     */
    private SubImageSelectorModel state;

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
    ViewerSidebarHandle(SubImageSelectorModel state,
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
        return new Overlay.Composite(state.addOption(option), view
                .createPanel(option.getKey(), menu));
    }

    @Override
    public void select(String selected) {
        state.setSelected(selected);
    }

    @Override
    public boolean isVisible() {
        return state.isActive();
    }

    @Override
    public void show() {
        state.setActive(true);
    }
}
