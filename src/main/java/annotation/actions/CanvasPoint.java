package annotation.actions;

import java.awt.geom.Point2D;

/**
 * A point where a shape is drawn.
 */
public class CanvasPoint extends Point2D.Double {

    private static final long serialVersionUID = 1L;

    public CanvasPoint(double x, double y) {
        super(x, y);
    }
}
