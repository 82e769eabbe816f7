package shared;

import annotation.actions.TileInfo2;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Describes one scan of a slide: its kind of image (bright field, fluorescence, ...),
 * the name of the file it was read from, its focus offset and the tile layout of its levels,
 * which are its physical layers.
 */
public class ImageDescriptor implements Processing.ProcessingListener, PhysicalImage, Iterable<TileInfo2>
{
    private final ImageType imageType;
    private final String sourceName;
    private final double focusOffset;
    private final List<TileInfo2> levels = new ArrayList<TileInfo2>();

    public ImageDescriptor(ImageType imageType, String sourceName, double focusOffset)
    {
        this.imageType = imageType;
        this.sourceName = sourceName;
        this.focusOffset = focusOffset;
    }

    @Override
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

    /** Adds the tile layout of the next level, largest first. */
    public void add(TileInfo2 level)
    {
        level.setPhysicalImage(this, levels.size());
        levels.add(level);
    }

    @Override
    public Iterable<PhysicalLayer> getLayers()
    {
        return Collections.<PhysicalLayer>unmodifiableList(levels);
    }

    /** The scan lies at the origin of the slide. */
    @Override
    public AnchorPosition getSourceType()
    {
        return TileUtils.ZERO_SIZE;
    }

    @Override
    public Iterator<TileInfo2> iterator()
    {
        return levels.iterator();
    }
}
