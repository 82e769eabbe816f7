package annotation.actions;

import com.quatetix.mscope.common.media.MediaArea;

/**
 * Builds the regions of the media requested from the media server.
 */
final class MediaRequestBuilder {
    private MediaRequestBuilder() {
    }

    /**
     * The region of the slide, as stored, that a region of the rotated image shows: the box around the region
     * turned back about the image's centre.
     */
    static MediaArea build(MediaArea region, ImageData image) {
        double cos = Math.cos(-image.getRotation().radians);
        double sin = Math.sin(-image.getRotation().radians);
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double[][] corners = { { region.getX(), region.getY() }, { region.getMaxX(), region.getY() },
                { region.getX(), region.getMaxY() }, { region.getMaxX(), region.getMaxY() } };
        for (double[] corner : corners) {
            double x = 0.5 + (corner[0] - 0.5) * cos - (corner[1] - 0.5) * sin;
            double y = 0.5 + (corner[0] - 0.5) * sin + (corner[1] - 0.5) * cos;
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }
        return new MediaArea(minX, minY, maxX - minX, maxY - minY);
    }
}
