/*
 * Holds a polygon, a text label and a point in package-visible fields, set only through the
 * private constructor.
 */
package annotation.actions;

import java.awt.Point;
import java.awt.Polygon;

public class LabeledPolygon {

    Polygon polygon;
    Point point;
    String label;

    private LabeledPolygon(final Polygon polygon, final String label, final Point point) {
       this.point = point;
        this.polygon = polygon;
        this.label =label;
    }
}
