/*
 * Annotation tool for connected polygon models; its idle state is PanTool and its edit state is
 * PolygonToolState. dispatchHit classifies the pixel under the pointer as a handle, then a
 * segment, then an edge. It passes the first hit to a HitHandler, which returns the next state.
 * Segments come from the shape's findSegmentNear and are wrapped as PolygonSegments of
 * PointHandles. setSegment and reset store or clear that segment as the model's range, which
 * PolygonAnnotationRenderer highlights.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.Annotation;
import com.quatetix.mscope.common.media.annotation.ConnectedPolyPointShape;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.ConnectedPolyAnnotationModel;

import java.awt.geom.Point2D;

/**
 * An {@link AnnotationTool} that allows editing annotated polygons.
 */
public class PolygonAnnotationTool extends AnnotationTool<ConnectedPolyAnnotationModel> {

  public PolygonAnnotationTool(
      ObservableCollection<ImageData> ic,
      ObservableCollection<Boolean> editScopes,
      ImageViewContext annnotations) {
    super(ic, editScopes, annnotations);
  }

  protected ConnectedPolyAnnotationModel asPolygonModel(
      AnnotationModel annotation) {
    // Any other model type is rejected with an IllegalArgumentException; castModel goes through
    // this check.
    if (annotation instanceof ConnectedPolyAnnotationModel) {
      return (ConnectedPolyAnnotationModel) annotation;
    }
    throw new IllegalArgumentException();
  }

  @Override protected ToolState createIdleState() {
    return new PanTool(this);
  }

  @Override protected ToolState createEditState() {
    return new PolygonToolState(this);
  }

  Handle createSegment(Handle startHandle, Handle endHandle, RelativeLocation targetPoint) {
    ConnectedPolyAnnotationModel annotation = getModel();
    // Returns Handle.NONE when there is no model or either handle is missing; otherwise the model
    // adjusts its shape between the two handle points towards the target, and the point it returns
    // is wrapped as a new handle.
    if (annotation == null || startHandle == null || endHandle == null) {
      return Handle.NONE;
    }
    Point2D.Double pixelTarget =
        annotation.adjustShape(startHandle.getPoint(), endHandle.getPoint(), targetPoint);
    return new PointHandle(pixelTarget, annotation);
  }

  void setSegment(Segment segment) {
    ConnectedPolyAnnotationModel annotation = getModel();
    if (annotation != null) {
      // A null segment clears the range, which is how reset works.
      if (segment != null) {
        annotation.setRange(segment.getStart().getPoint(), segment.getEnd().getPoint());
      } else {
        annotation.clearRange();
      }
    }
  }

  void reset() {
    setSegment(null);
  }

  private Segment findSegmentAt(PixelLocation imagePixel) {
    ConnectedPolyAnnotationModel model = getModel();
    if (model == null) {
      return Segment.NONE;
    }
    Annotation anno = model.getAnnotation();
    if (anno == null) {
      return Segment.NONE;
    }
    AnchorPosition anchor = imageData.get().getView().getAnchor();
    // A pixel outside the shape's bounds never hits a segment, so the segment search is skipped
    // for it.
    if (!anno.getShape().getBounds(anchor).contains(imagePixel)) {
      return Segment.NONE;
    }
    Pair<Point2D.Double, Point2D.Double> handles =
        ((ConnectedPolyPointShape) anno.getShape()).findSegmentNear(imagePixel,
            anchor, anno.getLineWidth());
    if (handles != null) {
      return new PolygonSegment(new PointHandle(handles.first, model), new PointHandle(handles.second, model));
    }
    else {
      return Segment.NONE;
    }
  }

  ToolState dispatchHit(PixelLocation imagePixel, HitHandler visitor) {
      AnnotationModel annotation = getModel();
      if (annotation == null) {
          return ToolState.NONE;
      }
      Annotation anno = annotation.getAnnotation();
      if (anno == null) {
          return ToolState.NONE;
      }
      ImageData imageData = this.imageData.get();
      AnchorPosition anchor = imageData.getView().getAnchor();
      // When the shape is not visible in the view, no hit is reported, whatever lies under the
      // pointer.
      if (!imageData.isShapeVisible(anno.getShape().getBounds(anchor))) {
          return ToolState.NONE;
      }
      // Priority order is handle, then segment, then edge: a pixel on a vertex that also lies on a
      // segment is reported as the handle.
      Handle handle = findHandleAtPoint(imagePixel);
      if (handle != Handle.NONE) {
          return visitor.visitHandle(handle);
      }
      Segment segment = findSegmentAt(imagePixel);
      if (segment != Segment.NONE) {
          return visitor.visitSegment(segment);
      }
      Edge edge = findEdgeAt(imagePixel);
      if (edge != Edge.NONE) {
          return visitor.visitEdge(edge);
      }
      return ToolState.NONE;
  }

  /**
   * Same order as dispatchHit but without edges; null means neither a handle nor a segment lies
   * under the pixel.
   */
  @Override protected Boolean matchesHit(Object hit, PixelLocation imagePixel) {
    Handle handle = findHandleAtPoint(imagePixel);
    if (handle != Handle.NONE) {
      return handle.equals(hit);
    }
    Segment segment = findSegmentAt(imagePixel);
    if (segment != Segment.NONE) {
      return segment.equals(hit);
    }
    return null;
  }

  @Override
  public String getTypeName() {
    return "polygonAnnotation";
  }

  protected AnnotationModel castModel(AnnotationModel annotation) {
    return asPolygonModel(annotation);
  }

  /**
   * A {@code Segment} implementation based on {@link Handle}s.
   */
  static class PolygonSegment implements Segment {
    private final Handle start;
    private final Handle end;

    /**
     * Private, so instances are made only inside PolygonAnnotationTool, by findSegmentAt.
     */
    private PolygonSegment(Handle start, Handle end) {
      this.start = start;
      this.end = end;
    }

    @Override public Handle getStart() {
      return start;
    }

    @Override public Handle getEnd() {
      return end;
    }

    /**
     * Equal to any Segment with equal start and end in the same order; a segment with its ends
     * swapped is not equal.
     */
    @Override public boolean equals(Object o) {
      if (this == o) return true;
      if (!(o instanceof Segment)) return false;

      Segment segment = (Segment) o;

      if (start != null ? !start.equals(segment.getStart()) : segment.getStart() != null)
        return false;
      if (end != null ? !end.equals(segment.getEnd()) : segment.getEnd() != null) return false;

      return true;
    }

    /**
     * Combines the same two fields that equals compares, so equal segments share a hash code.
     */
    @Override public int hashCode() {
      int result = start != null ? start.hashCode() : 0;
      result = 31 * result + (end != null ? end.hashCode() : 0);
      return result;
    }
  }
}
