/*
 * Places the tiles of one segment at one level into the destination. openWriter builds a TileIndex
 * whose level is the factory's starting layer, kept in its tileSize field, plus the pass-relative
 * level. Each tile coordinate is offset by the segment's location in the factory's grid, and write
 * and exists pass straight through to the destination writer.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.tile.TileIndex;

import java.io.IOException;

class SegmentRequest implements TileRequest {

    final int x;
    final int y;
    final TileRequestFactory factory;

    SegmentRequest(final TileRequestFactory factory, final int x, final int y) {
        this.factory = factory;
        this.x = x;
        this.y = y;
    }

    @Override
    public TileWriter openWriter(final int level,
            final int layer, final AnchorPosition tileSize) throws Exception {
        // Example: starting layer 3 and level 1 address layer 4. The parameter named layer fills
        // the band part of the index.
        final TileIndex index = TileIndex.of(factory.tileSize + level, layer);
        final PixelLocation location = factory.tileSource.getLocation(x, y, level);

        return new TileWriter() {
            @Override
            public void write(final int x, final int y, final byte[] bytes)
                    throws Exception {
                factory.decoder.writeTile(index, location.getX() + x, location.getY() + y, bytes);
            }

            @Override
            public boolean exists(final int x, final int y)
                    throws IOException {
                return factory.decoder.hasTile(index, location.getX() + x, location.getY() + y);
            }
        };
    }
}
