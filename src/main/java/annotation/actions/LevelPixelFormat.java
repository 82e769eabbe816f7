/*
 * Presents a tile index as a layer made of one segment at scale 1, with a fixed level size, a
 * fixed tile size and an optional list of image entries. The constructor builds the segment once,
 * as an anonymous VirtualSegment over a TileInfo2 physical layer, and every call of getSegments
 * hands out that same segment. Magnification level, z-level and parent image are all null, so
 * callers must allow for a layer without them.
 */
package annotation.actions;

import actions.ImageEntry;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.imaging.slides.physical.DefaultTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.tile.TileIndex;

import java.util.Collections;
import java.util.List;

/**
 * A level of tiles already written, seen as a layer at its own scale. It belongs to no image:
 * it has no magnification level, z-level or parent image.
 */
class LevelPixelFormat implements PixelFormat {

    private final AnchorPosition levelSize;

    private final AnchorPosition tileSize;

    private final VirtualSegment segment;

    private final List<ImageEntry> images;

    LevelPixelFormat(final TileIndex index, final AnchorPosition levelSize, final AnchorPosition tileSize) {
        // Without images the layer holds an immutable empty list.
        this(index, levelSize, tileSize, Collections.<ImageEntry>emptyList());
    }

    /** A level holding the given images of a slide. */
    LevelPixelFormat(final TileIndex index, final AnchorPosition levelSize, final AnchorPosition tileSize,
            final List<ImageEntry> images) {
        this.images = images;
        this.levelSize = levelSize;
        this.tileSize = tileSize;
        // Built once and captured by the segment, so every call of getPhysicalLayer returns the
        // same layer.
        final PhysicalLayer layer = new TileInfo2(levelSize, tileSize, 1, 1, 0);
        this.segment = new VirtualSegment() {
            @Override
            public PhysicalLayer getPhysicalLayer() {
                return layer;
            }

            @Override
            public double getScalingFactor() {
                // Scale 1 matches getRelativeMagnification, so the segment sits at the layer's own
                // scale.
                return 1;
            }

            @Override
            public TileIndex getTileSource() {
                // The tile index given to the constructor is the segment's only tile source.
                return index;
            }

            @Override
            public MaximumTileDisplacement getMaximumTileDisplacement() {
                // A new DefaultTileDisplacement on each call.
                return new DefaultTileDisplacement();
            }
        };
    }

    @Override
    public SlideLevel getMagnificationLevel() {
        return null;
    }

    @Override
    public ZLevel getZLevel() {
        return null;
    }

    @Override
    public ImageStatus getParentImage() {
        return null;
    }

    @Override
    public double getRelativeMagnification() {
        return 1;
    }

    @Override
    public Iterable<? extends VirtualSegment> getSegments() {
        return Collections.singletonList(segment);
    }

    @Override
    public AnchorPosition getTileSize() {
        return tileSize;
    }

    @Override
    public MediaRegion getSize() {
        // A new MediaRegion built from the level size on each call.
        return new MediaRegion(levelSize);
    }

    @Override
    public Iterable<ImageEntry> getImages() {
        return images;
    }
}
