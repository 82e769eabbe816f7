package annotation.actions;

import com.quatetix.mscope.common.media.PixelLocation;

import java.awt.geom.AffineTransform;

/**
 * Transforms points of a shape to the points it is drawn at.
 */
public class CoordinateTransform extends AffineTransform {

    private static final long serialVersionUID = 1L;

    public CanvasPoint transform(CanvasPoint point) {
        return (CanvasPoint) transform(point, new CanvasPoint(0, 0));
    }

    public PixelLocation transformPixel(int x, int y) {
        CanvasPoint point = transform(new CanvasPoint(x, y));
        return new PixelLocation((int) Math.round(point.getX()), (int) Math.round(point.getY()));
    }
}
