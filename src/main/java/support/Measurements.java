/*
 * Measures perimeter and area of annotation shapes, multiplying every coordinate by the measurer's
 * anchor width and height. For example, x from 0.1 to 0.3 on a 1000-pixel-wide anchor spans 200
 * pixels. Rectangles and ovals are measured from their two corner points, polygons and polylines
 * from their point lists. Any other shape measures 0.
 */
package support;

import annotation.actions.ImageStatus;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.annotation.AbstractDualPointShape;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.AnnotationShape;
import com.quatetix.mscope.common.media.annotation.Oval;
import com.quatetix.mscope.common.media.annotation.Polygon;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.common.media.annotation.Polyline;
import com.quatetix.mscope.common.media.annotation.Rectangle;

import java.awt.geom.Point2D;
import java.util.List;

/**
 * Measures annotations in the pixels of the image they are drawn on (its size is the measurer's anchor).
 */
public final class Measurements {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private Measurements() {
    }

    /** The length of the outline: of a rectangle, an oval, a polygon (closed) or a polyline (open). */
    public static PerimeterResult perimeter(Annotation annotation, ImageStatus measurer) {
        AnchorPosition size = measurer.getAnchor();
        AnnotationShape shape = annotation.getShape();
        double perimeter = 0;
        if (shape instanceof Rectangle || shape instanceof Oval) {
            AbstractDualPointShape box = (AbstractDualPointShape) shape;
            // With x 0.1 to 0.3, y 0.2 to 0.5 and a 1000 x 500 anchor, a = 200 and b = 150, so a
            // rectangle's perimeter is 2 × 350 = 700. abs makes the order of the corners
            // irrelevant.
            double a = Math.abs(box.getX2() - box.getX1()) * size.getWidth();
            double b = Math.abs(box.getY2() - box.getY1()) * size.getHeight();
            // an ellipse's perimeter by Ramanujan's approximation
            perimeter = shape instanceof Rectangle ? 2 * (a + b)
                    : Math.PI * (3 * (a + b) / 2 - Math.sqrt((3 * a + b) * (a + 3 * b)) / 2);
        } else if (shape instanceof Polygon || shape instanceof Polyline) {
            List<Point2D.Double> points = ((PolyPointShape) shape).getPoints();
            // Sums each consecutive segment; with fewer than two points the loop adds nothing and
            // the perimeter stays 0.
            for (int i = 1; i < points.size(); i++) {
                perimeter += distance(points.get(i - 1), points.get(i), size);
            }
            // Only a polygon is closed, and only with three or more points; for two points the
            // closing segment would count the single edge twice.
            if (shape instanceof Polygon && points.size() > 2) {
                perimeter += distance(points.get(points.size() - 1), points.get(0), size);
            }
        }
        // The precision is always reported as 1.
        return new PerimeterResult(perimeter, 1);
    }

    /** The area inside a rectangle, an oval or a polygon; 0 for other shapes. */
    public static double area(Annotation annotation, ImageStatus measurer) {
        AnchorPosition size = measurer.getAnchor();
        AnnotationShape shape = annotation.getShape();
        if (shape instanceof Rectangle || shape instanceof Oval) {
            AbstractDualPointShape box = (AbstractDualPointShape) shape;
            double area = Math.abs(box.getX2() - box.getX1()) * size.getWidth()
                    * Math.abs(box.getY2() - box.getY1()) * size.getHeight();
            // a and b are full axes here, so the oval's area is πab/4; with a = 200 and b = 150
            // that gives about 23562 against 30000 for the rectangle.
            return shape instanceof Oval ? area * Math.PI / 4 : area;
        } else if (shape instanceof Polygon) {
            // the shoelace formula
            List<Point2D.Double> points = ((PolyPointShape) shape).getPoints();
            double twice = 0;
            for (int i = 0; i < points.size(); i++) {
                Point2D.Double p = points.get(i);
                // The modulo pairs the last point with the first, which closes the polygon without
                // a separate step.
                Point2D.Double q = points.get((i + 1) % points.size());
                twice += p.getX() * size.getWidth() * q.getY() * size.getHeight()
                        - q.getX() * size.getWidth() * p.getY() * size.getHeight();
            }
            // abs removes the sign given by the point order, so clockwise and counter-clockwise
            // polygons give the same area.
            return Math.abs(twice) / 2;
        }
        // Polylines and any other shape have no area.
        return 0;
    }

    private static double distance(Point2D.Double p, Point2D.Double q, AnchorPosition size) {
        // Scales both axes before taking the hypotenuse, so differing anchor width and height are
        // honoured.
        return Math.hypot((q.getX() - p.getX()) * size.getWidth(), (q.getY() - p.getY()) * size.getHeight());
    }
}
