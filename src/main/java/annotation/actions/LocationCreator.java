/*
 * Builds pixel locations from integers, doubles, points, grid positions or another location, and
 * relative locations tied to an anchor size.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;

import java.awt.geom.Point2D;

/**
 * Makes pixel locations from coordinates of several kinds.
 */
interface LocationCreator {
    PixelLocation identity(PixelLocation other);

    PixelLocation fromInts(int x, int y);

    PixelLocation fromPoint(Point2D point);

    PixelLocation fromGrid(int x, int y);

    /**
     * The only method that returns a RelativeLocation, measured against the given anchor.
     */
    RelativeLocation relativeTo(int x, int y, AnchorPosition relativeTo);

    PixelLocation fromDoubles(double x, double y);
}
