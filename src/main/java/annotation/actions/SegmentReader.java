/*
 * Reads one segment for a retiling pass by calling back into its RetilingPlugin. The segment is
 * rendered from the pass's tile source, pixel format and grid, and for any pass not starting at
 * layer 0 it is halved with rescaleLayer(1, ...).
 */
package annotation.actions;

class SegmentReader implements SegmentSource {

    final TileProvider tileSource;
    final PixelFormat pixelFormat;
    final SegmentGrid segments;
    final boolean isBaseLevel;
    final RetilingPlugin owner;

    SegmentReader(final RetilingPlugin owner, final TileProvider tileSource, final PixelFormat pixelFormat,
            final SegmentGrid segments, final boolean baseLevel) {
        this.owner = owner;
        this.tileSource = tileSource;
        this.pixelFormat = pixelFormat;
        this.segments = segments;
        isBaseLevel = baseLevel;
    }

    @Override
    public SegmentData readSegment(final int x, final int y) throws Exception {
        SegmentData img = owner.createLayer(x, y, tileSource,
            pixelFormat, segments);
        // Halving makes a read segment match one cell of the output grid for non-base passes.
        if (!isBaseLevel) {
            img = owner.rescaleLayer(1, img);
        }
        return img;
    }

}
