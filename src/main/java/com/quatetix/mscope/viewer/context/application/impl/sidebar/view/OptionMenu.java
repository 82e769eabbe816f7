package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import java.awt.Component;

/**
 * The content of a panel of the sidebar or the toolbar: its component, told when it is shown and hidden.
 */
public interface OptionMenu {

    /**
     * Content that shows nothing.
     */
    OptionMenu NONE = new OptionMenu() {
        private final Component empty = new javax.swing.JPanel();

        public Component getComponent() {
            return empty;
        }

        public void onShow() {
        }

        public void onHide() {
        }
    };

    Component getComponent();

    void onShow();

    void onHide();
}
