/*
 * Collects the ids of the tiles that overlap a region into one list for all segments of the pixel
 * format. Each segment maps the region into its physical layer by dividing by its scaling factor,
 * clips it to that layer and walks the tile grid over it.
 */
package com.quatetix.mscope.imaging.util;

import annotation.actions.PixelFormat;
import annotation.actions.VirtualSegment;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Finds the tiles of a layer's segments that overlap a region of the layer: the region is
 * taken into each segment's physical layer by the segment's scaling, and clipped to it.
 */
public class DefaultTileSetProvider implements TileSetProvider {

    private static final Logger LOG = Logger.getLogger(DefaultTileSetProvider.class);

    @Override
    public TileSet getTileSet(PixelFormat format, MediaRegion region, ImageRequest request) {
        List<TileId> tiles = new ArrayList<TileId>();
        for (VirtualSegment segment : format.getSegments()) {
            double scale = segment.getScalingFactor();
            AnchorPosition size = segment.getPhysicalLayer().getImageSize();
            AnchorPosition tile = segment.getPhysicalLayer().getTileSize();
            // Floor on the start and ceil on the end keep partly covered pixels. For example,
            // scale 2, x 100 and width 300 give x0 50 and x1 200, clipped to 0 and the layer
            // width.
            int x0 = Math.max((int) Math.floor(region.getX() / scale), 0);
            int y0 = Math.max((int) Math.floor(region.getY() / scale), 0);
            int x1 = Math.min((int) Math.ceil((region.getX() + region.getWidth()) / scale), size.getWidth());
            int y1 = Math.min((int) Math.ceil((region.getY() + region.getHeight()) / scale), size.getHeight());
            // Starts at the tile holding y0 and goes on while a tile's top lies before y1; with
            // tile width 256, the example above yields column 0 only.
            for (int row = y0 / tile.getHeight(); row * tile.getHeight() < y1; row++) {
                for (int column = x0 / tile.getWidth(); column * tile.getWidth() < x1; column++) {
                    tiles.add(new TileId(segment.getTileSource(), new TileCoordinate(column, row)));
                }
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(tiles.size() + " tiles cover " + region.getOrigin() + " " + region.getSize());
        }
        // Every tile takes the whole of its tile image.
        return new TileSet(tiles);
    }
}
