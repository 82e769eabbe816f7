package com.quatetix.mscope.viewer.context.application.impl.sidebar.view;

import com.quatetix.mscope.common.Overlay;

/**
 * The panels of the sidebar or the toolbar, one for each option; the selected option's panel is shown.
 */
public interface SidebarView {

    /** Makes the panel of an option; disposing the overlay takes it away. */
    Overlay createPanel(String key, OptionMenu menu);
}
