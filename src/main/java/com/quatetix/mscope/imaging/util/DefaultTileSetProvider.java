package com.quatetix.mscope.imaging.util;

import annotation.actions.PixelFormat;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Finds the tiles of a level that overlap a region, clipped to the level's bounds.
 */
public class DefaultTileSetProvider implements TileSetProvider {

    private static final Logger LOG = Logger.getLogger(DefaultTileSetProvider.class);

    @Override
    public TileSet getTileSet(PixelFormat format, MediaRegion region, ImageRequest request) {
        AnchorPosition size = format.getSize();
        AnchorPosition tile = format.getTileSize();
        int x0 = Math.max(region.getOrigin().getX(), 0);
        int y0 = Math.max(region.getOrigin().getY(), 0);
        int x1 = Math.min(region.getOrigin().getX() + region.getSize().getWidth(), size.getWidth());
        int y1 = Math.min(region.getOrigin().getY() + region.getSize().getHeight(), size.getHeight());
        List<TileId> tiles = new ArrayList<TileId>();
        for (int row = y0 / tile.getHeight(); row * tile.getHeight() < y1; row++) {
            for (int column = x0 / tile.getWidth(); column * tile.getWidth() < x1; column++) {
                tiles.add(new TileId(format.getTileIndex(), new TileCoordinate(column, row)));
            }
        }
        if (LOG.isDebugEnabled()) {
            LOG.debug(tiles.size() + " tiles of " + format.getTileIndex() + " cover " + region.getOrigin() + " " + region.getSize());
        }
        return new TileSet(tiles);
    }
}
