/*
 * Turns a finished tile download into a Tile and stores it in the tile cache under its id. It
 * decodes the downloaded image for the region of the tag's segment, then sets the tile's absolute
 * position from the tag.
 */
package com.quatetix.mscope.emapiclient.ehp.client;

import annotation.actions.ImageBuffers;
import annotation.actions.ImageCodec;
import annotation.actions.ImageResult;

import com.quatetix.mscope.common.cache.Cache;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

import java.awt.image.BufferedImage;

class TileExecutableResultHandler implements ResultHandler<ImageResult<DownloadedTileTag>> {
    private final Cache<TileId, Tile> tileCache;
    private final TileDownloadProgressTracker progressTracker;

    public TileExecutableResultHandler(Cache<TileId,Tile> tileCache) {
        this.tileCache = tileCache;
        // With this constructor the handler never touches a tracker; callers that need in-progress
        // marks cleared must do that elsewhere.
        this.progressTracker = null;
    }

    public TileExecutableResultHandler(Cache<TileId,Tile> tileCache,TileDownloadProgressTracker progressTracker) {
        this.tileCache = tileCache;
        this.progressTracker = progressTracker;
    }

    @Override
    public void onResult(ImageResult<DownloadedTileTag> result) {
        // A null result is ignored: nothing is cached and no mark is cleared.
        if (result == null) return;

        DownloadedTileTag value = result.getKey();
        TileId id = value.getTileId();
        BufferedImage segment = ImageCodec.decode(result.getImage(), value.getSegment().getRegion(), ImageBuffers.DEFAULT);

        Tile tile = new Tile(id, segment);
        tile.setAbsX(value.getAbsX());
        tile.setAbsY(value.getAbsY());

        tileCache.put(id, tile);
        
        // The mark is cleared only after the put, so a tile id is never seen as neither cached nor
        // in progress in between.
        if (progressTracker != null) progressTracker.markDone(id);
    }

}
