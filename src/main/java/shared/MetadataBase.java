package shared;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * Metadata of a slide: its size in pixels, its pixel size and an entry for each
 * scan it is made of.
 */
public class MetadataBase
{
    private final int width;
    private final int height;
    private final double resolution;
    private final List<Processing> entries = new ArrayList<Processing>();
    private Color backgroundColor;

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

    /** Colour of the slide where no tile was scanned. */
    public void setBackgroundColor(Color backgroundColor)
    {
        this.backgroundColor = backgroundColor;
    }

    public double getResolution()
    {
        return resolution;
    }

    /** Adds an entry for the scan that the listener describes. */
    public void add(Processing.ProcessingListener listener)
    {
        entries.add(new Processing(listener));
    }

    public Processing getEntry(int index)
    {
        return entries.get(index);
    }
}
