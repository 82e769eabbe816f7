package shared;

import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a slide: its size in pixels, its pixel size and a description of each
 * scan it is made of.
 */
public class MetadataBase
{
    private final int width;
    private final int height;
    private final double resolution;
    private final List<ImageDescriptor> entries = new ArrayList<ImageDescriptor>();

    /**
     * @param resolution size of one pixel, in microns
     */
    public MetadataBase(int width, int height, double resolution)
    {
        this.width = width;
        this.height = height;
        this.resolution = resolution;
    }

    public int getWidth()
    {
        return width;
    }

    public int getHeight()
    {
        return height;
    }

    public double getResolution()
    {
        return resolution;
    }

    public void add(ImageDescriptor entry)
    {
        entries.add(entry);
    }

    public ImageDescriptor getEntry(int index)
    {
        return entries.get(index);
    }
}
