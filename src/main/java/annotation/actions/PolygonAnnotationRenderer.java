/*
 * Renders connected poly-point annotations. createShape scales the shape's fractional points to
 * the source size and builds an AWT Polygon from them. drawVertices layers the selected-edge
 * highlight and the handle drawing over the base vertex markers. The model's range is a pair of
 * points marking one edge. drawPolygonEdges walks the points in order, pairs each with its
 * predecessor and adds a closing pair; drawEdge paints only the pair that matches the range in
 * either direction.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.ConnectedPolyPointShape;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.ConnectedPolyAnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.MeasurableAnnotationModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

/**
 * A {@link AnnotationRenderer} for {@link ConnectedPolyAnnotationModel}s.
 */
public abstract class PolygonAnnotationRenderer extends AbstractShapeRenderer {

  public PolygonAnnotationRenderer(NumberFormat lengthFormat, NumberFormat areaFormat) {
    super(lengthFormat, areaFormat);
  }

  @Override protected Shape createShape(Annotation annotation, RenderContext context) {

    // The cast requires the annotation shape to be a ConnectedPolyPointShape; any other shape
    // throws ClassCastException.
    Iterable<Point2D.Double> points = ((ConnectedPolyPointShape) annotation.getShape()).getPoints();

    Polygon polygon = new Polygon();
    AnchorPosition anchor = context.getSourceSize();
    for (Point2D.Double curr : points) {
        // Points are fractions of the source size, rounded to the nearest pixel: (0.25, 0.5) on an
        // 800x600 source gives (200, 300).
        polygon.addPoint(
            (int)Math.round(curr.getX() * anchor.getWidth()),
            (int)Math.round(curr.getY() * anchor.getHeight()));
    }

    return polygon;
  }

  @Override protected void drawVertices(
      AnnotationModel annotation, RenderContext renderer, Graphics img) {
    // Order sets layering: base markers first, then the highlighted edge, then the handles on top.
    super.drawVertices(annotation, renderer, img);
    drawPolygonEdges((ConnectedPolyAnnotationModel) annotation, renderer, img);
    PolyPointHandleDrawer.drawHandles((MeasurableAnnotationModel) annotation, renderer, img);
  }


  protected void drawPolygonEdges(ConnectedPolyAnnotationModel annotation,
                               RenderContext renderer,
                               Graphics img) {
    AnchorPosition anchor = renderer.getSourceSize();
    // With a null range no edge is drawn, because drawEdge returns at once.
    Pair<Point2D.Double, Point2D.Double> range = annotation.getRange();

    Point2D.Double prev = null;
    Point2D.Double start = null;
    for (Point2D.Double curr :
        ((com.quatetix.mscope.common.media.annotation.Polygon) annotation.getAnnotation().getShape()).getPoints()) {

      if (start == null) {
        start = curr;
      }

      // On the first point prev is null, so nothing is drawn; each later point is tried with its
      // predecessor as an edge.
      drawEdge(curr, prev, range, annotation, anchor, img);

      prev = curr;
    }

    // Closing edge from the last point back to the first.
    drawEdge(start, prev, range, annotation, anchor, img);
  }


  protected static void drawEdge(
      Point2D.Double curr,
      Point2D.Double prev,
      Pair<Point2D.Double, Point2D.Double> range,
      AnnotationModel annotation,
      AnchorPosition anchor,
      Graphics img) {

    // An empty point list leaves start and prev null, so the closing call ends here.
    if (curr == null || prev == null || range == null) {
      return;
    }

    // An edge matches the range in either direction; Point2D equality compares coordinates.
    if (!(prev.equals(range.first) && curr.equals(range.second)) &&
        !(prev.equals(range.second) && curr.equals(range.first))) {
      return;
    }

    Annotation anno = annotation.getAnnotation();
    Graphics2D lines = (Graphics2D) img.create();
    // Draw highlight.
    lines.setPaint(Color.GREEN);
    // A green line two units wider is drawn first and the line color on top, so a width of 3 gives
    // a 5-wide green line under a 3-wide colored one.
    lines.setStroke(new BasicStroke(anno.getLineWidth() + 2));
    lines.drawLine(
        (int)Math.round(range.first.x * anchor.getWidth()),
        (int)Math.round(range.first.y * anchor.getHeight()),
        (int)Math.round(range.second.x * anchor.getWidth()),
        (int)Math.round(range.second.y * anchor.getHeight()));

    // Draw color.
    lines.setPaint(new Color(anno.getLineColor()));
    lines.setStroke(new BasicStroke(anno.getLineWidth()));
    lines.drawLine((int)Math.round(range.first.x * anchor.getWidth()),
        (int)Math.round(range.first.y * anchor.getHeight()),
        (int)Math.round(range.second.x * anchor.getWidth()),
        (int)Math.round(range.second.y * anchor.getHeight()));
    // Disposing the copy keeps the green paint and wider stroke off the caller's Graphics.
    lines.dispose();
  }
}
