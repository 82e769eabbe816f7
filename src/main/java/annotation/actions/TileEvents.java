package annotation.actions;

/**
 * A layer that takes the segments (scaled physical layers) its tiles come from.
 */
interface TileEvents {

    void addSegment(LayerSegment segment);
}
