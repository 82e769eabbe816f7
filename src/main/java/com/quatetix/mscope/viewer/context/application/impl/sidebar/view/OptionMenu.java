package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import java.awt.Component;

/**
 * The content of a panel of the sidebar or the toolbar: its component, told when it is shown and hidden.
 */
public interface OptionMenu {

    Component getComponent();

    void onShow();

    void onHide();
}
