package annotation.actions;

import java.awt.Rectangle;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.TreePath;

/**
 * Listens for an <code>AdjustmentEvent</code> and when one occurs recalculates the range of
 * visible rendered slides
 */
public class TreeVisibleRangeListener implements AdjustmentListener, PropertyChangeListener,
		TreeExpansionListener
{
	private JTree tree;
	private Callback<List<String>> visibleRows;

	/** Initialises a new TreeVisibleRangeListener for the given arguments. */
	public TreeVisibleRangeListener(JTree tree, Callback<List<String>> visibleRows)
	{
		this.tree = tree;
		this.visibleRows = visibleRows;
	}

	private void publishVisibleItems()
	{
		// Calculate the current visible rows
		visibleRows.clear();
		visibleRows.accept(collectVisibleItems());
	}

	private List<String> collectVisibleItems()
	{
		Rectangle r = this.tree.getVisibleRect();
		int topRow = tree.getClosestRowForLocation(r.x, r.y);
		int bottomRow = tree.getClosestRowForLocation(r.x, r.y + r.height);
		List<String> visibleSets = new LinkedList<String>();
		for (int v = topRow; v <= bottomRow; v++)
		{
			TreePath p = tree.getPathForRow(v);
			if (p != null && p.getLastPathComponent() instanceof MediaSetTreeNode)
			{
				MediaSetTreeNode node = (MediaSetTreeNode) p.getLastPathComponent();
				if (node.isItem())
					visibleSets.add(node.getMediaSet().getRequest().getMediaId());
			}
		}
		return visibleSets;
	}

	/** {@inheritDoc} */
	@Override
	public void adjustmentValueChanged(AdjustmentEvent e)
	{
		// Recalculate later on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				publishVisibleItems();
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void treeCollapsed(TreeExpansionEvent e)
	{
		// Recalculate later on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				publishVisibleItems();
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void treeExpanded(TreeExpansionEvent e)
	{
		// Recalculate later on the event dispatch thread
		SwingUtilities.invokeLater(new Runnable()
		{
			public void run()
			{
				publishVisibleItems();
			}
		});
	}

	/** {@inheritDoc} */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		if ("ancestor".equalsIgnoreCase(evt.getPropertyName()))
		{
			// Recalculate later on the event dispatch thread
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					publishVisibleItems();
				}
			});
		}
	}
}
