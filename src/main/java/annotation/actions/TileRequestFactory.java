/*
 * Creates one SegmentRequest per segment, sharing the destination writer, the output segment grid
 * and the int passed as tileSize, which generateSegments supplies as the pass's first layer.
 */
package annotation.actions;

public class TileRequestFactory {

    final core.TileWriter decoder;
    final SegmentGrid tileSource;
    final int tileSize;

    public TileRequestFactory(final int tileSize, final core.TileWriter decoder,
    		final SegmentGrid tileSource) {
        this.decoder = decoder;
        this.tileSize = tileSize;
        this.tileSource = tileSource;
    }

    public TileRequest createRequest(final int x, final int y) {
        return new SegmentRequest(this, x ,y);
    }
}
