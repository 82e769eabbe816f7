package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;

/**
 * Where the tiles that one segment makes go, level by level.
 */
interface TileRequest {

    /**
     * @param level the level below the first level written
     * @param layer the band
     * @return the writer of the tiles of the segment at that level, by their column and row in the segment
     */
    TileWriter openWriter(int level, int layer, AnchorPosition tileSize) throws Exception;
}
