package shared;

import com.quatetix.mscope.imaging.slides.physical.ImageType;

/**
 * Describes one scan of a slide: its kind of image (bright field, fluorescence, ...),
 * the name of the file it was read from and its focus offset.
 */
public class ImageDescriptor
{
    private final ImageType imageType;
    private final String sourceName;
    private final double focusOffset;

    public ImageDescriptor(ImageType imageType, String sourceName, double focusOffset)
    {
        this.imageType = imageType;
        this.sourceName = sourceName;
        this.focusOffset = focusOffset;
    }

    public ImageType getImageType()
    {
        return imageType;
    }

    public String getSourceName()
    {
        return sourceName;
    }

    public double getFocusOffset()
    {
        return focusOffset;
    }
}
