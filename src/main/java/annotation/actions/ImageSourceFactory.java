package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.Rotation;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

/**
 * Geometry of images shown rotated: the bounds of a rotated image and the points of a transformed one.
 */
public final class ImageSourceFactory {

    private ImageSourceFactory() {
    }

    /**
     * @return the size of the box that holds an image of the size rotated by the rotation
     */
    public static AnchorPosition rotate(AnchorPosition size, Rotation rotation) {
        if (rotation == Rotation.NONE) {
            return size;
        }
        double cos = Math.abs(Math.cos(rotation.radians));
        double sin = Math.abs(Math.sin(rotation.radians));
        return new AnchorPosition((int) Math.round(size.getWidth() * cos + size.getHeight() * sin),
                (int) Math.round(size.getWidth() * sin + size.getHeight() * cos));
    }

    /**
     * @return the point transformed, rounded to whole pixels
     */
    public static PixelLocation transform(PixelLocation location, AffineTransform transform) {
        Point2D point = transform.transform(new Point2D.Double(location.getX(), location.getY()), null);
        return new PixelLocation((int) Math.round(point.getX()), (int) Math.round(point.getY()));
    }
}
