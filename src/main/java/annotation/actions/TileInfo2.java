package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.imaging.slides.physical.LevelRequest;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;

import java.awt.Color;
import java.util.Collection;
import java.util.EnumMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The tile layout of one level of a slide: its size, tile size and grid, its magnification, zoom
 * and pixel size, the focus planes it has, and the colour that fills its incomplete tiles.
 * Filed in an image's description, it is a physical layer of that image.
 */
public class TileInfo2 implements PhysicalLayer
{
    private final AnchorPosition extent;
    private final AnchorPosition tileExtent;
    private final double magnification;
    private final double scale;
    private final double pixelSize;
    private final SortedSet<Integer> sources;
    private final boolean nativeLevel;
    private AnchorPosition tileGrid;
    private Color background;
    private PhysicalImage image;
    private int index;
    private final Map<MaximumTileDisplacement.Direction, Integer> displacement =
        new EnumMap<MaximumTileDisplacement.Direction, Integer>(MaximumTileDisplacement.Direction.class);

    public TileInfo2(AnchorPosition extent, AnchorPosition tileExtent, double magnification, double scale,
                     double pixelSize) {
        this(extent, tileExtent, magnification, scale, pixelSize, new TreeSet<Integer>());
    }

    /**
     * @param sources the numbers of the focus planes of the level
     */
    public TileInfo2(AnchorPosition extent, AnchorPosition tileExtent, double magnification, double scale,
                     double pixelSize, SortedSet<Integer> sources) {
        this(extent, tileExtent, magnification, scale, pixelSize, sources, true);
    }

    /**
     * @param sources the numbers of the focus planes of the level
     * @param nativeLevel whether the slide file holds the level (else it is made from another level)
     */
    public TileInfo2(AnchorPosition extent, AnchorPosition tileExtent, double magnification, double scale,
                     double pixelSize, Collection<Integer> sources, boolean nativeLevel) {
        this.nativeLevel = nativeLevel;
        this.extent = extent;
        this.tileExtent = tileExtent;
        this.magnification = magnification;
        this.scale = scale;
        this.pixelSize = pixelSize;
        this.sources = new TreeSet<Integer>(sources);
        this.tileGrid = new AnchorPosition((extent.getWidth() + tileExtent.getWidth() - 1) / Math.max(1, tileExtent.getWidth()),
            (extent.getHeight() + tileExtent.getHeight() - 1) / Math.max(1, tileExtent.getHeight()));
    }

    /** The same level, not filed in an image yet. */
    public TileInfo2 copy() {
        TileInfo2 copy = new TileInfo2(extent, tileExtent, magnification, scale, pixelSize, sources, nativeLevel);
        copy.tileGrid = tileGrid;
        copy.background = background;
        copy.displacement.putAll(displacement);
        return copy;
    }

    @Override
    public boolean isNative() {
        return nativeLevel;
    }

    /** Files the level as the given layer of an image. */
    public void setPhysicalImage(PhysicalImage image, int index) {
        this.image = image;
        this.index = index;
    }

    @Override
    public PhysicalImage getPhysicalImage() {
        return image;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public LevelRequest getLevelRequest() {
        return new LevelRequest(index);
    }

    @Override
    public AnchorPosition getImageSize() {
        return extent;
    }

    @Override
    public AnchorPosition getTileSize() {
        return tileExtent;
    }

    @Override
    public double getMagnification() {
        return magnification;
    }

    /** The zoom of the level against the full resolution level. */
    @Override
    public double getResolution() {
        return scale;
    }

    public double getPixelSize() {
        return pixelSize;
    }

    @Override
    public SortedSet<Integer> getZLevels() {
        return sources;
    }

    public AnchorPosition getTileGrid() {
        return tileGrid;
    }

    public void setTileGrid(AnchorPosition tileGrid) {
        this.tileGrid = tileGrid;
    }

    @Override
    public Color getBackgroundColor() {
        return background;
    }

    public void setBackground(Color background) {
        this.background = background;
    }

    /** Sets how far the tiles of the level may lie off their grid towards one side, in pixels. */
    public void setDisplacement(MaximumTileDisplacement.Direction direction, int pixels) {
        displacement.put(direction, pixels);
    }

    @Override
    public MaximumTileDisplacement getMaxTileDisplacement() {
        return new MaximumTileDisplacement() {
            @Override
            public int getDisplacement(Direction direction) {
                Integer pixels = displacement.get(direction);
                return pixels == null ? 0 : pixels;
            }

            @Override
            public boolean isLoaded() {
                return true;
            }
        };
    }

    @Override
    public int compareTo(Object o) {
        return TileUtils.compare(this, (PhysicalLayer) o);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TileInfo2))
            return false;
        TileInfo2 other = (TileInfo2) o;
        return extent.equals(other.extent) && tileExtent.equals(other.tileExtent) && scale == other.scale
            && sources.equals(other.sources);
    }

    @Override
    public int hashCode() {
        return extent.hashCode() * 31 + tileExtent.hashCode();
    }
}
