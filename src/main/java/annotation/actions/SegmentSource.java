package annotation.actions;

/**
 * Reads the segments of a segment grid.
 */
interface SegmentSource {

    SegmentData readSegment(int x, int y) throws Exception;
}
