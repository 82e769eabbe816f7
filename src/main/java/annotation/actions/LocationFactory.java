/*
 * Creates PixelLocation and RelativeLocation values from ints, doubles or a Point2D. Fractional
 * coordinates are rounded to the nearest integer.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.awt.geom.Point2D;

final class LocationFactory implements LocationCreator {
    /**
     * Returns the same instance it is given, without making a copy.
     */
    public PixelLocation identity(final PixelLocation other) {
        return other;
    }

    public PixelLocation fromInts(final int x, final int y) {
        return new PixelLocation(x, y);
    }

    public PixelLocation fromPoint(final Point2D point) {
        // Math.round rounds halves toward positive infinity, so 2.5 becomes 3 and -2.5 becomes -2;
        // the long result is then narrowed to int.
        return new PixelLocation((int) Math.round(point.getX()), (int) Math.round(point.getY()));
    }

    /**
     * Grid coordinates pass through unchanged, exactly as in fromInts.
     */
    public PixelLocation fromGrid(final int x, final int y) {
	    return new PixelLocation(x, y);
    }

    /**
     * The anchor is stored alongside an unconverted pixel offset built from x and y.
     */
    public RelativeLocation relativeTo(final int x, final int y, final AnchorPosition relativeTo) {
	    return new RelativeLocation(new PixelLocation(x, y), relativeTo);
    }

    public PixelLocation fromDoubles(final double x, final double y) {
        return new PixelLocation((int) Math.round(x), (int) Math.round(y));
    }
}
