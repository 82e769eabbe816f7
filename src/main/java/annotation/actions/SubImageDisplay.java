package annotation.actions;

import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;

/**
 * Shows one of the sub-images of a slide (its label, its macro image) while it is active.
 */
public interface SubImageDisplay {

    /** Whether the slide shown has sub-images. */
    boolean hasSubImages();

    /** The type of the sub-image shown, or null before one is chosen. */
    SubImageType getSubImageType();

    void setSubImageType(SubImageType type);

    boolean isActive();

    void setActive(boolean active);

    void addModelObserver(ModelObserver observer);

    void removeModelObserver(ModelObserver observer);
}
