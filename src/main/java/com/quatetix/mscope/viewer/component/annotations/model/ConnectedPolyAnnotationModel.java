/*
 * Model for connected-point shapes that keeps the annotation's perimeter and area up to date and
 * holds an optional pair of points for others to read. adjustShape recomputes the measurements
 * before ANNOTATION_CHANGED is fired, so listeners see current values; setting or clearing the
 * range only fires the event.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ImageStatus;
import annotation.actions.MediaRequest;
import annotation.actions.Pair;
import support.Measurements;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.ConnectedPolyPointShape;

import java.awt.geom.Point2D;

public class ConnectedPolyAnnotationModel extends MeasurableAnnotationModel {
  private Pair<Point2D.Double, Point2D.Double> range;

  public ConnectedPolyAnnotationModel(final MediaRequest context,
      final ImageStatus metaData) {
    super(context, metaData);
  }

  /**
   * Passes both given points and a new point at location to the shape's insertPoint, and returns
   * that new point object.
   */
  public Point2D.Double adjustShape(final Point2D.Double p1,
      final Point2D.Double p2, final RelativeLocation location) {
    final ConnectedPolyPointShape shape = (ConnectedPolyPointShape) annotation
        .getShape();
    final Point2D.Double result = new Point2D.Double(location.getX(),
        location.getY());
    shape.insertPoint(p1, p2, result);
    updateMeasurements();
    fireEvent("ANNOTATION_CHANGED");
    return result;
  }

  public Pair<Point2D.Double, Point2D.Double> getRange() {
    return range;
  }

  public void setRange(final Point2D.Double first, final Point2D.Double second) {
    range = new Pair<Point2D.Double, Point2D.Double>(first, second);
    fireEvent("ANNOTATION_CHANGED");
  }

  public void clearRange() {
    range = null;
    fireEvent("ANNOTATION_CHANGED");
  }

  /**
   * Uses the inherited measurer; the perimeter is taken from the result's perimeter field and cast
   * to Double.
   */
  @Override
  protected void updateMeasurements() {
    annotation.setPerimeter((Double) Measurements.perimeter(annotation, measurer).perimeter);
    annotation.setArea(Measurements.area(annotation, measurer));
  }
}
