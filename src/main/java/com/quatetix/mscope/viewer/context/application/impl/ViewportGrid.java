package com.quatetix.mscope.viewer.context.application.impl;

import core.ValueFactory;
import annotation.actions.ImageViewContext;

import core.ViewerPanel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The grid of viewports the viewer shows: its rows and columns and the viewer panel of each cell, row by row.
 */
public final class ViewportGrid {

    /** No viewport yet: the viewer makes its first one. */
    public static final ViewportGrid DEFAULT = new ViewportGrid(0, 1, Collections.<ViewerPanel>emptyList());

    private final int rows;
    private final int columns;
    private final List<ViewerPanel> panels;

    public ViewportGrid(int rows, int columns, List<ViewerPanel> panels) {
        this.rows = rows;
        this.columns = columns;
        this.panels = Collections.unmodifiableList(panels);
    }

    public int getRows() {
        return rows;
    }

    public int getColumns() {
        return columns;
    }

    /** The viewer panels of the cells, row by row. */
    public List<ViewerPanel> getPanels() {
        return panels;
    }

    /** The image view of the cell in the column and row. */
    public ImageViewContext cellAt(int column, int row) {
        return panels.get(row * columns + column).getImageViewContext();
    }

    /**
     * Returns the grid of the given size: it keeps the panels of this grid that still have a cell, in order, and
     * makes the panels of the new cells.
     */
    public ViewportGrid resize(int newRows, int newColumns, ValueFactory<ViewerPanel> factory) {
        List<ViewerPanel> newPanels = new ArrayList<ViewerPanel>(panels.subList(0, Math.min(panels.size(), newRows * newColumns)));
        while (newPanels.size() < newRows * newColumns) {
            newPanels.add(factory.create());
        }
        return new ViewportGrid(newRows, newColumns, newPanels);
    }
}
