package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetItem;

/**
 * A media set navigation node - represents a view on a media set or group of media sets
 */
public abstract class AbstractMediaSetNode implements MediaSetTreeNode
{
    private String label;
    private String description;

    /** Create an AbstractMediaSetNode with a description and label. */
    protected AbstractMediaSetNode(String label, String description)
    {
        this.description = description;
        this.label = label;
    }

    /** {@inheritDoc} */
    public String getLabel()
    {
        return label;
    }

    /** {@inheritDoc} */
    public String getDescription()
    {
        return description;
    }

    /** {@inheritDoc} */
    @Override
    public MediaSetItem getMediaSet()
    {
        return null;
    }

    /** {@inheritDoc} */
    @Override
    public boolean isItem()
    {
        return false;
    }
}
