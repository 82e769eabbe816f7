package com.quatetix.mscope.viewer.context.application.impl;

import annotation.actions.Parameter;
import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.TypedParameter;
import annotation.actions.WindowContext;

/**
 * {@link Parameter}s that describe the state of the viewer.
 */
public enum ViewerParameter {
    /**
     * Current 'view-port' grid.
     */
    VIEWPORT_GRID,
    /**
     * Currently active 'view-port'.
     */
    ACTIVE_VIEWPORT,
    /**
     * Currently active tab, identified by name.
     */
    ACTIVE_TAB;

    /**
     * Denotes current 'view-port' grid size.
     */
    public static final TypedParameter.Entry<ViewportGrid, ViewerParameter> viewportGridParameter =
            new ParameterEntries.EntryImpl<>(VIEWPORT_GRID, ViewportGrid.DEFAULT);

    /**
     * Denotes currently active 'view-port'.
     */
    public static final TypedParameter.Entry<WindowContext, ViewerParameter> activeViewportParameter =
            new ParameterEntries.EntryImpl<>(ACTIVE_VIEWPORT, WindowContext.EMPTY);

    /**
     * Denotes currently active tab, identified by name.
     */
    public static final TypedParameter.Entry<String, ViewerParameter> activeTabParameter =
            new ParameterEntries.EntryImpl<>(ACTIVE_TAB, "viewer");

    /**
     * Declared viewer state parameters.
     */
    public static final ParameterSet<ViewerParameter> parameters = new
            ParameterSetImpl<>(new Parameter[]{viewportGridParameter, activeViewportParameter, activeTabParameter});
}
