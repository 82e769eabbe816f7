package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetItem;

/**
 * Generic interface describing a media set tree node.
 */
public interface MediaSetTreeNode extends TreeNode
{
    /**
     * True if this node represents a MediaSet, false if it represents a folder.
     * @return true if linked to a MediaSet, false otherwise.
     */
    boolean isItem();

    /**
     * Any MediaSetItem linked to this node.
     * @return MediaSetItem or null if not linked to one.
     */
    MediaSetItem getMediaSet();
}
