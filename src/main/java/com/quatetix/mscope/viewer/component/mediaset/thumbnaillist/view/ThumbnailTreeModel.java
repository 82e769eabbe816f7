/*
 * Adapts a MediaSetTreeModel to the Swing TreeModel interface so a JTree can show it, and turns
 * the provider's change events into Swing tree events. The constructor subscribes to the provider
 * and destroy unsubscribes. Every query works on its own local copy of the provider and returns an
 * empty or null result once destroy has cleared it. The code treats the provider's getNext as a
 * node's parent link: it uses it to build root-to-node paths and to find the parent that an event
 * is reported against.
 */
package com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view;

import annotation.actions.MediaSetTreeModel;
import annotation.actions.MediaSetTreeModelListener;
import annotation.actions.MediaSetTreeNode;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.model.event.ModelEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.model.event.NewMultitudeModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * Tree view representation of an {@link MediaSetTreeModel}.
 */
public class ThumbnailTreeModel implements MediaSetTreeModelListener, Disposable, TreeModel {
	/**
	 * Registered Swing listeners. They are only notified from the Runnable posted in
	 * onModelChanged and are dropped by destroy.
	 */
	private final List<TreeModelListener> listeners = new LinkedList<TreeModelListener>();
	private MediaSetTreeModel treeProvider;

	public ThumbnailTreeModel(final MediaSetTreeModel treeProvider) {
		this.treeProvider = treeProvider;
		treeProvider.addListener(this);
	}

	@Override
	public void destroy() {
		if (treeProvider!=null) {
			treeProvider.removeListener(this);
			treeProvider = null;
		}
		if (listeners!=null) listeners.clear();
	}

	public MediaSetTreeNode getRootItem() {
		final MediaSetTreeModel treeProvider = this.treeProvider;
		if (treeProvider!=null) return treeProvider.getFirstNode();
		return null;
	}

	private List<MediaSetTreeNode> getChildItems(final Object parent) {
		final MediaSetTreeModel treeProvider = this.treeProvider;
		if (treeProvider!=null) {
			// Checking the provider first means toItem is not reached after destroy, so a stale
			// parent gets an empty list instead of an exception.
			return treeProvider.getChildren(toItem(parent));
		}
		return Collections.emptyList();
	}

	public MediaSetTreeNode getChildItem(final Object parent, final int pos) {
		final List<MediaSetTreeNode> children = getChildItems(parent);
		// An index outside the range gives null instead of throwing. For three children, pos 3 or
		// -1 both return null.
		if ((pos>=0) && (pos<children.size())) return children.get(pos);
		return null;
	}

	@Override
	public int getChildCount(final Object parent) {
		return getChildItems(parent).size();
	}

	@Override
	public boolean isLeaf(final Object node) {
		// A node counts as a leaf whenever it currently has no children, so an empty group node
		// shows as a leaf.
		return getChildItems(node).isEmpty();
	}

	@Override
	public void valueForPathChanged(final TreePath path, final Object newValue) {
		// Editing is not supported, so any edit attempt through the JTree fails with this
		// exception.
		throw new RuntimeException("The view model for a thumbnail tree is immutable.");
	}

	@Override
	public int getIndexOfChild(final Object parent, final Object child) {
		int index = 0;
		for (final MediaSetTreeNode current : getChildItems(parent)) {
			if (child.equals(current)) return index;
			index++;
		}
		return -1;
	}

	@Override
	public void addTreeModelListener(final TreeModelListener l) {
		listeners.add(l);
	}

	@Override
	public void removeTreeModelListener(final TreeModelListener l) {
		listeners.remove(l);
	}

	@Override
	public void onModelChanged(final ModelEvent<MediaSetTreeNode> changes) {
		// The provider's event is handled later through SwingThreads.invokeLater, so the tree
		// queries and listener calls happen in that posted task, not in the caller's thread.
		SwingThreads.invokeLater(new Runnable() {
			@Override
			public void run() {
				if (changes.hasAnyChange(NewMultitudeModelChangeEventType.ELEMENT_ADDED)) {
					for (MediaSetTreeNode node : changes.getChanged(NewMultitudeModelChangeEventType.ELEMENT_ADDED)) {
						final MediaSetTreeNode parent = getParentItem(node);
						// A missing parent, or a node not yet found among its parent's children,
						// cannot be given an insert index. The code then falls back to a structure
						// change rooted at the parent, or at the root when there is no parent.
						final int index = (parent == null) ? -1 : getIndexOfChild(parent, node);
						if (index < 0) {
							fireStructureChanged(changes.getSource(), parent);
							continue;
						}
						TreeModelEvent event =
								new TreeModelEvent(changes.getSource(), getPathObjects(parent),
										new int[] {index}, new Object[] {node});
						for (TreeModelListener listener : listeners) {
							listener.treeNodesInserted(event);
						}
					}
				}
				if (changes.hasAnyChange(NewMultitudeModelChangeEventType.ELEMENT_REMOVED)) {
					for (MediaSetTreeNode node : changes.getChanged(NewMultitudeModelChangeEventType.ELEMENT_REMOVED)) {
						// A removed node is no longer among its parent's children, so its old
						// index cannot be found. The whole parent subtree is reported as changed
						// instead.
						fireStructureChanged(changes.getSource(), getParentItem(node));
					}
				}
				// A complete restructure is reported once, against the path of the provider's
				// first node.
				if (changes.hasChange(NewModelChangeEventType.STRUCTURE_CHANGED)) {	//invalid complete structure
					final MediaSetTreeModel treeProvider = ThumbnailTreeModel.this.treeProvider;
					if (treeProvider != null) {
						TreeModelEvent event = new TreeModelEvent(changes.getSource(),
								getPathObjects(treeProvider.getFirstNode()));
						for (TreeModelListener listener : listeners) {
							listener.treeStructureChanged(event);
						}
					}
				}
			}
		});
	}

	public TreePath getPathFor(final String mediaSet) {
		final MediaSetTreeModel treeProvider = this.treeProvider;
		if (treeProvider == null) return null;
		MediaSetTreeNode node = treeProvider.getNodeFor(mediaSet);
		if (node != null) return new TreePath(getPathObjects(node));
		return null;
	}

	/**
	 * Follows getNext up to the top, then reverses the list. A node c under b under a is collected
	 * as [c, b, a] and returned as [a, b, c].
	 */
	private Object[] getPathObjects(final MediaSetTreeNode node) {
		final MediaSetTreeModel treeProvider = this.treeProvider;
		if (treeProvider == null) return new Object[0];
		final List<Object> path = new LinkedList<Object>();
		MediaSetTreeNode current = node;
		do {
			path.add(current);
			current = treeProvider.getNext(current);
		} while (current != null);
		Collections.reverse(path);		//order from top to bottom
		return path.toArray();
	}

	private MediaSetTreeNode getParentItem(final MediaSetTreeNode node) {
		final MediaSetTreeModel treeProvider = this.treeProvider;
		return (treeProvider == null) ? null : treeProvider.getNext(node);
	}

	private void fireStructureChanged(final Object source, final MediaSetTreeNode node) {
		// A null node means the change is reported against the root. With no root as well, nothing
		// is fired.
		final MediaSetTreeNode top = (node != null) ? node : getRootItem();
		if (top == null) return;
		final TreeModelEvent event = new TreeModelEvent(source, getPathObjects(top));
		for (TreeModelListener listener : listeners) {
			listener.treeStructureChanged(event);
		}
	}

	private static MediaSetTreeNode toItem(final Object o) {
		// Any object other than a MediaSetTreeNode is rejected with an exception, not treated as
		// having no children.
		if (o instanceof MediaSetTreeNode) return (MediaSetTreeNode) o;
		throw new RuntimeException("Parent " + o + " is not a ThumbnailTreeItem");
	}

	@Override
	public Object getChild(final Object parent, final int index) {
		return getChildItem(parent, index);
	}

	@Override
	public Object getRoot() {
		return getRootItem();
	}

}
