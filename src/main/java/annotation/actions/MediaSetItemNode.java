package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetAttributes;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.mediaset.MediaSetValue;

/**
 * Represents a single media set item.
 */
public class MediaSetItemNode extends AbstractMediaSetNode
{
    private final MediaSetItem mediaSet;

    /**
     * Create a new MediaSetItemNode from a specified media set.
     * @param mediaSet The media set represented by this node.
     * @param showCount True if item count should be displayed with label. False otherwise.
     */
    public MediaSetItemNode(MediaSetItem mediaSet, boolean showCount)
    {
        super(buildLabel(mediaSet, showCount), mediaSet.getDescription());
        this.mediaSet = mediaSet;
    }

    /** {@inheritDoc} */
    @Override
    public MediaSetItem getMediaSet()
    {
        return this.mediaSet;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isItem()
    {
        return true;
    }

    /** Create a label for the media set derived from its value. */
    private static String buildLabel(MediaSetItem item, boolean showCount)
    {
        StringBuilder b = new StringBuilder();

        // Add count if exists
        if (hasCount(item) && showCount)
        {
            b.append("(");
            b.append(item.getAttributeValue(MediaSetAttributes.COUNT).getValue());
            b.append(") ");
        }

        // Add caption
        b.append(item.getName());
        return b.toString();
    }

    /** Does the item contain a valid count value? */
    private static boolean hasCount(MediaSetItem item)
    {
        MediaSetValue value = item.getAttributeValue(MediaSetAttributes.COUNT);
        if (value != null && ((Integer) value.getValue()).intValue() > 0)
            return true;
        else
            return false;
    }
}
