/*
 * Titled panel that holds a JTable over a SortableTableModel, with the header placed above a
 * scroll pane. The model is created in the constructor, but the JTable is built later on the Swing
 * thread, so table stays null until that runnable runs. Clicking a header column asks the model to
 * sort by it, and tooltips show the full text of the hovered cell. destroy detaches the table from
 * the model and then destroys the model.
 */
package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.PairParameter;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.LookAndFeelColors;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * Provides a sortable table of keys and values
 */
@SuppressWarnings("serial")
class SortableTableComponent
extends JPanel
implements Disposable
{
    private final SortableTableModel tableModel;

    /**
     * Assigned only inside the initTable runnable; read in destroy and setCellSelection.
     */
    private JTable table;
    private final String title;

    public
    SortableTableComponent(
            final String title,
            final PairParameter<String, String, AttributeParameter> parameter,
            final AttributeModelListener viewModel,
            final ActionDispatcher<NameValuePair> updateAction)
    {
        this.title = title;
        this.tableModel = new SortableTableModel(parameter, viewModel, updateAction);
        initTable();
    }

    @Override
    public void destroy()
    {
        // Local copy, so the null check and setModel use the same reference.
        JTable table = this.table;
        if (table != null)
        {
            // Swapping in an empty model detaches the JTable from tableModel before that model is
            // destroyed.
            table.setModel(new DefaultTableModel());
        }
        tableModel.destroy();
    }

    public void initTable()
    {
        SwingThreads.invokeLater(new Runnable(){
            @Override
            public void run() {
                // Create the table
                table = new JTable(tableModel)
                {
                    @Override
                    public String getToolTipText(
                            MouseEvent e)
                    {
                        java.awt.Point pt = e.getPoint();
                        int rowIndex = rowAtPoint(pt);
                        int columnIndex = columnAtPoint(pt);

                        String tip = "";

                        // rowAtPoint returns -1 below the last row, and there the tip stays empty.
                        if (rowIndex > -1)
                        {
                            Object arg =
                                    getValueAt(rowIndex,
                                            columnIndex);
                            tip = arg.toString();
                        }

                        return tip;
                    }
                };

                // Add a mouse listener for use in column sorting
                table.getTableHeader().addMouseListener(new MouseAdapter()
                {
                    public void mouseClicked(MouseEvent e)
                    {
                        // columnAtPoint gives -1 outside any column; the model then sorts by
                        // column -1, whose comparator returns 0 for every pair.
                        int col = table.getTableHeader().columnAtPoint(e.getPoint());
                        tableModel.sortByColumn(col);
                    }
                });

                // Stylize the table
                table.setBackground(Color.WHITE);
                table.setBorder(BorderFactory.createEmptyBorder());
                table.setGridColor(Color.WHITE);
                table.setShowGrid(false);
                // Only horizontal lines are drawn, and they are light gray because that colour is
                // set after white.
                table.setShowHorizontalLines(true);
                table.setGridColor(Color.LIGHT_GRAY);
                table.setIntercellSpacing(new Dimension(5, 2));

                table.setSelectionBackground(LookAndFeelColors.selectionBackground);
                table.setSelectionForeground(LookAndFeelColors.selectionForeground);

                // Disallow selection and dragging
                table.setCellSelectionEnabled(false);
                table.setDragEnabled(false);
                table.setRowSelectionAllowed(false);
                table.setColumnSelectionAllowed(false);

                // Layout the panel
                setLayout(new BoxLayout(SortableTableComponent.this, BoxLayout.Y_AXIS));
                // The header is added to the panel directly, above the scroll pane.
                add(table.getTableHeader());

                // Add the scroll pane
                JScrollPane scroller = new JScrollPane(table);
                scroller.setBorder(BorderFactory.createEmptyBorder());
                scroller.setBackground(Color.WHITE);
                add(scroller);

                SortableTableComponent.this.setBorder(BorderFactory.createTitledBorder(title));
            }
        });
    }

    public void setCellSelection(boolean enabled)
    {
        // Uses table directly, so initTable's runnable must already have run.
        this.table.setCellSelectionEnabled(enabled);
    }
}
