/*
 * Two-column table model of name/value pairs read from one PairParameter of the attribute view
 * model. It observes that model and on every change reloads all rows and reapplies the current
 * sort, so sorting survives updates. Edits to the value column are not written into the rows; they
 * are dispatched as a NameValuePair through updateAction with the argument "user", and rows change
 * only when the next reload runs.
 */
package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.MessageBundle;
import annotation.actions.Pair;
import annotation.actions.PairParameter;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

class SortableTableModel
extends AbstractTableModel
implements Disposable, ModelObserver
{
    /**
     * Header texts are read from MessageBundle once, when the model is created.
     */
    private final String[] columnNames = new String[] {
            MessageBundle.getString("attributes.name", new Object[0]),
            MessageBundle.getString("attributes.value", new Object[0])};

    private final List<Pair<String, String>> elements;

    private final AttributeModelListener viewModel;
    private final PairParameter<String, String, AttributeParameter> parameter;
    private final ActionDispatcher<NameValuePair> updateAction;

    private int sortColumn;
    private boolean ascendingSort;
    /**
     * Null until the first header click, so until then rows keep the order returned by
     * queryValues.
     */
    private Comparator<Pair<String, String>> sorter;

    SortableTableModel(
            final PairParameter<String, String, AttributeParameter> parameter,
            final AttributeModelListener viewModel,
            final ActionDispatcher<NameValuePair> updateAction)
    {
        this.elements = new LinkedList<Pair<String, String>>();
        this.sortColumn = 0;
        this.ascendingSort = true;
        this.sorter = null;
        this.parameter = parameter;
        this.viewModel = viewModel;
        this.updateAction = updateAction;
        // Registers before the first reload, so the table starts filled.
        this.viewModel.addObserver(this);
        reload();
    }

    @Override
    public void destroy()
    {
        this.viewModel.removeObserver(this);
        this.elements.clear();
    }

    void sortByColumn(
            final int col)
    {
        // Clicking the current column flips the direction; clicking another column keeps it.
        // Example: starting at column 0 ascending, a first click on column 0 sorts names
        // descending, and a later click on column 1 sorts values descending too.
        if (col == this.sortColumn)
        {
            this.ascendingSort = !ascendingSort;
        }
        else
        {
            sortColumn = col;
        }
        // The comparator reads sortColumn and ascendingSort at each comparison, not when it is
        // created.
        sorter = new Comparator<Pair<String, String>>()
        {
            public int compareRows(Pair<String, String> l, Pair<String, String> r)
            {
                if (sortColumn == 0)
                {
                    // Multiplying by -1 reverses String.compareTo for descending order; a null
                    // name or value throws here.
                    return (ascendingSort ? 1 : -1) * l.first.compareTo(r.first);
                }
                else if (sortColumn == 1)
                {
                    return (ascendingSort ? 1 : -1) * l.second.compareTo(r.second);
                }
                // Any other column compares equal, and Collections.sort is stable, so rows keep
                // their current order.
                return 0;
            }

            @Override
            public int compare(Pair<String, String> o1, Pair<String, String> o2)
            {
                return compareRows(o1, o2);
            }
        };
        applySort();
        fireTableDataChanged();
    }

    private void reload()
    {
        this.elements.clear();
        for (Pair<String, String> attribute : this.viewModel.queryValues(parameter))
        {
            this.elements.add(attribute);
        }
        // Reapplying the last comparator keeps the user's chosen sort after each reload.
        applySort();
    }

    private void applySort()
    {
        if (this.sorter != null)
        {
            Collections.sort(this.elements, this.sorter);
        }
    }

    @Override
    public int getRowCount()
    {
        return this.elements.size();
    }

    @Override
    public int getColumnCount()
    {
        return this.columnNames.length;
    }

    @Override
    public String getColumnName(
            int col)
    {
        // Beyond the two names, AbstractTableModel's default lettered column name is used.
        return col < this.columnNames.length ? this.columnNames[col] : super.getColumnName(col);
    }

    @Override
    public Object getValueAt(
            int row,
            int col)
    {
        Pair<String, String> elem = this.elements.get(row);
        // Every column other than 0 yields the value.
        return col == 0 ? elem.first : elem.second;
    }

    @Override
    public boolean isCellEditable(
            final int row,
            final int col)
    {
        // Editable only in the value column, only for names the view model marks editable in this
        // parameter, and only while the dispatcher is enabled for "user".
        return col == 1 && this.viewModel
                .isEditable((String) this.elements.get(row).first, this.parameter)
                && updateAction.isEnabled("user");
    }

    @Override
    public void setValueAt(
            final Object value,
            final int row,
            final int col)
    {
        // Rechecks editability so a direct call cannot dispatch for a read-only cell; the name
        // comes from column 0 of the same row.
        if (isCellEditable(row, col))
        {
            updateAction.dispatch(
                    new ImmutableNameValuePair(
                            this.getValueAt(row, 0).toString(),
                            value.toString()),
                    "user");
        }
    }

    @Override
    public void onModelChanged(ModelChangeEvent event)
    {
        // Reloads everything from the view model on any change event, whatever the event contains.
        reload();
        fireTableDataChanged();
    }

}
