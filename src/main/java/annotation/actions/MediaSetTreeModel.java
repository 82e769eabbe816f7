package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.mediaset.MediaSetValue;
import com.quatetix.mscope.common.util.EqualityUtils;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tree Model for media set selection.
 */
public class MediaSetTreeModel extends EventSourceBase<MediaSetTreeModelListener> implements
    NodeLookup<String, MediaSetTreeNode>, HierarchicalModel<MediaSetTreeNode, MediaSetTreeModelListener>
{
    private final Observable2<Iterable<MediaSetItem>> mediaSets;
    private final ObservableCollection<MediaSetCatalog> viewerState;

    private final NodeTree<MediaSetTreeNode> nodes = new NodeTree<MediaSetTreeNode>(
        new RootNode());
    private final Map<String, MediaSetTreeNode> nodesByMediaSet = new HashMap<String, MediaSetTreeNode>();
    private boolean showCount;
    private int itemCount = 0;
    private int viewCount = 0;

    /**
     * Initialise a new media set tree model.
     * 
     * @param mediaSets The collection of media sets to work with.
     * @param viewerState The viewer state.
     * @param showCount True if item count should be displayed in label. False otherwise.
     */
    public MediaSetTreeModel(Observable2<Iterable<MediaSetItem>> mediaSets,
        ObservableCollection<MediaSetCatalog> viewerState, boolean showCount)
    {
        super(MediaSetTreeModelListener.HANDLER);
        this.mediaSets = mediaSets;
        this.viewerState = viewerState;
        mediaSets.addListener(mediaSetListener);
        this.showCount = showCount;
        rebuild();
    }

    /** {@inheritDoc} */
    @Override
    public void destroy()
    {
        try
        {
            this.mediaSets.removeListener(mediaSetListener);
            this.mediaSetListener = null;
            this.nodes.dispose();
            this.nodesByMediaSet.clear();
        }
        finally
        {
            super.destroy();
        }
    }

    /** Look up the node registered for a media set. */
    public MediaSetTreeNode getNodeFor(String mediaSet)
    {
        return this.nodesByMediaSet.get(mediaSet);
    }

    /** Rebuild the list of nodes. */
    public void reset()
    {
        nodesByMediaSet.clear();
        nodes.clear();
        viewCount = 0;

        rebuild();
        fireModelChange(NewModelChangeEventType.RESET);
    }

    /** {@inheritDoc} */
    public List<MediaSetTreeNode> getChildren(MediaSetTreeNode node)
    {
        return nodes.getChildren(node);
    }

    /** {@inheritDoc} */
    public MediaSetTreeNode getNext(MediaSetTreeNode node)
    {
        return nodes.getNext(node);
    }

    /** {@inheritDoc} */
    public MediaSetTreeNode getFirstNode()
    {
        return nodes.getRoot();
    }

    /**
     * The number of distinct structural views on the backing media set collection.
     * 
     * @return The view count.
     */
    public int getViewCount()
    {
        return this.viewCount;
    }

    /**
     * The number of distinct items on the backing media set collection.
     * 
     * @return The item count.
     */
    public int getItemCount()
    {
        return this.itemCount;
    }

    private ValueListener<Iterable<MediaSetItem>> mediaSetListener = new ValueListener<Iterable<MediaSetItem>>()
    {
        @Override
        public void valueChanged(Observable2<Iterable<MediaSetItem>> observable, Iterable<MediaSetItem> value)
        {
            reset();
        }
    };

    private void rebuild()
    {
        fireModelChange(NewModelChangeEventType.STRUCTURE_CHANGING);
        int vc = 0;
        Object previousKey = null;
        final MediaSetAttribute grouping = viewerState.get().getGrouping();
        MediaSetTreeNode group = nodes.getRoot();
        for (MediaSetItem item : mediaSets.get())
        {
            vc++;
            // Try to formulate group key. Null key means top level.
            Object key = formatGroupKey(item, grouping);

            // If no key, use the top level; if the key has changed, create a new group node at the top level.
            if (key == null)
                group = nodes.getRoot();
            else if (!key.equals(previousKey))
            {
                // New group to be inserted as top level.
                group = new GroupNode(key.toString(), key.toString());
                this.nodes.add(group, this.nodes.getRoot());
                previousKey = key;
            }

            // Create a new media set node and add as a child of the group node.
            MediaSetItemNode n = new MediaSetItemNode(item, showCount);
            this.nodes.add(n, group);
            this.nodesByMediaSet.put(item.getRequest().getMediaId(), n);
        }
        viewCount = viewerState.get().getViewCount();
        itemCount = vc;
        fireModelChange(NewModelChangeEventType.STRUCTURE_CHANGED);
    }

    private Object formatGroupKey(MediaSetItem item, MediaSetAttribute grouping)
    {
        String key = null;
        if (grouping != null)
        {
            final MediaSetValue v = item.getAttributeValue(grouping);
            if (v != null)
                key = MessageBundle.getString(v.getAttribute().getKey() + "." + "format", v.getValue());
        }
        return key;
    }

    /**
     * Within this tree model, find the tree node for a media set.
     * 
     * @param m The media set to query for.
     * @return associated media set tree node.
     */
    public MediaSetTreeNode findNodeByMediaSet(String m)
    {
        for (MediaSetTreeNode n : nodes.getNodes())
        {
            if (n.isItem() && EqualityUtils.areEqual(n.getMediaSet().getRequest().getMediaId(), m))
                return n;
        }

        return null;
    }
}
