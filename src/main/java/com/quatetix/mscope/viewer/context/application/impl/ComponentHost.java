package com.quatetix.mscope.viewer.context.application.impl;

import com.quatetix.mscope.common.Overlay;

import java.awt.Component;

/**
 * Where the application shows whole panels: the tabs of the viewer.
 */
public interface ComponentHost {

    Overlay addTab(String name, Component component);
}
