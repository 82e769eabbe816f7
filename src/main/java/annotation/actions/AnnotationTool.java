package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.annotation.PolyPointShape;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.MeasurableAnnotationModel;

import java.awt.geom.Point2D;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Edits an annotation made of points with the mouse, in an image view: while the annotation is not drawn the tool is
 * in its idle state, then in its edit state. The tool is itself the state that the mouse drives: it hands each event
 * to its current state and goes on in the state that one answers.
 *
 * @param <M> the kind of annotation the tool edits
 */
public abstract class AnnotationTool<M extends MeasurableAnnotationModel>
    implements ToolState, CountingToolContext, AnchorEditor {

  /** The distance, in display pixels, within which the mouse is on a handle (the radius of a handle drawn). */
  private static final int HANDLE_RADIUS = 5;

  protected final ObservableCollection<ImageData> imageData;
  private final ObservableCollection<Boolean> editScopes;
  private final ImageViewContext context;
  private M model;
  private ToolState state = NONE;
  private ImageDisplayCallback current = ImageDisplayCallback.NONE;
  private boolean dragging;

  protected AnnotationTool(ObservableCollection<ImageData> ic, ObservableCollection<Boolean> editScopes,
      ImageViewContext annotations) {
    this.imageData = ic;
    this.editScopes = editScopes;
    this.context = annotations;
  }

  /** The state of the tool while its annotation is not drawn yet. */
  protected abstract ToolState createIdleState();

  /** The state of the tool while its annotation is edited. */
  protected abstract ToolState createEditState();

  /** Whether the pixel is on what was hit; null when the pixel is on no handle or segment at all. */
  protected abstract Boolean matchesHit(Object hit, PixelLocation imagePixel);

  public abstract String getTypeName();

  /** The annotation as the kind the tool edits; an IllegalArgumentException for another kind. */
  protected abstract AnnotationModel castModel(AnnotationModel annotation);

  /**
   * Sets the annotation the tool edits (null for none, while the user may not edit): the tool starts over in its
   * idle state, or in its edit state for an annotation that is drawn.
   */
  @SuppressWarnings("unchecked")
  public void setModel(AnnotationModel annotation) {
    M edited = annotation == null || !Boolean.TRUE.equals(editScopes.get()) ? null : (M) castModel(annotation);
    if (edited != model) {
      state.deactivate();
      model = edited;
      state = NONE;
      if (edited != null) {
        state = edited.isDrawn2() ? createEditState() : createIdleState();
        state.activate();
      }
    }
  }

  public M getModel() {
    return model;
  }

  /** The size of the slide in display pixels. */
  private AnchorPosition getAnchor() {
    return imageData.get().getView().getAnchor();
  }

  private ToolState goOn(ToolState next) {
    if (next != null && next != NONE && next != state) {
      state.deactivate();
      state = next;
      state.activate();
    }
    return this;
  }

  public ToolState mousePressed(ImageDisplayMouseListener.Button button, int clickCount,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    current = imageDisplay;
    return goOn(state.mousePressed(button, clickCount, imageDisplay, modifiers, component));
  }

  public ToolState mouseDragged(ImageDisplayMouseListener.Button button, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component) {
    current = imageDisplay;
    return goOn(state.mouseDragged(button, imageDisplay, modifiers, component));
  }

  public ToolState mouseReleased(ImageDisplayMouseListener.Button button, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component) {
    current = imageDisplay;
    return goOn(state.mouseReleased(button, imageDisplay, modifiers, component));
  }

  public ToolState mouseMoved(ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    current = imageDisplay;
    return goOn(state.mouseMoved(imageDisplay, modifiers, component));
  }

  public ToolState mouseClicked(ImageDisplayMouseListener.Button button, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component) {
    current = imageDisplay;
    return goOn(state.mouseClicked(button, imageDisplay, modifiers, component));
  }

  public void activate() {
    state.activate();
  }

  public void deactivate() {
    state.deactivate();
  }

  /** The handle of the point of the annotation under the pixel (of the slide at the display's size). */
  public Handle findHandleAtPoint(PixelLocation handlePoint) {
    if (model == null || handlePoint == null) {
      return Handle.NONE;
    }
    for (Map.Entry<?, PixelLocation> entry : model.getAnnotation().getShape().getHandleLocations(getAnchor()).entrySet()) {
      PixelLocation p = entry.getValue();
      if (Math.hypot(p.getX() - handlePoint.getX(), p.getY() - handlePoint.getY()) <= HANDLE_RADIUS
          && entry.getKey() instanceof Point2D.Double) {
        return new PointHandle((Point2D.Double) entry.getKey(), model);
      }
    }
    return Handle.NONE;
  }

  /** The inside of the annotation under the pixel, where a drag moves it. */
  protected Edge findEdgeAt(PixelLocation imagePixel) {
    if (model != null && model.getAnnotation().getShape().getBounds(getAnchor()).contains(imagePixel)) {
      return new Edge() {
      };
    }
    return Edge.NONE;
  }

  /** Whether the location is on the annotation. */
  boolean accepts(RelativeLocation location) {
    return findEdgeAt(new PixelLocation(location, getAnchor())) != Edge.NONE;
  }

  public boolean hits(Object hit, PixelLocation imagePixel) {
    return Boolean.TRUE.equals(matchesHit(hit, imagePixel));
  }

  /** The handle of a new point at the location: a click adds a point. */
  public Handle findHandleAt(RelativeLocation p) {
    Point2D.Double point = new Point2D.Double(p.getX(), p.getY());
    model.addPoint(point);
    return new PointHandle(point, model);
  }

  /** Selects the point of the handle. */
  public void addHandle(Handle handle) {
    model.setSelectedPoint(handle.getPoint());
  }

  public void beginDrag(Handle handle) {
    model.setSelectedPoint(handle.getPoint());
  }

  public void clearSelection() {
    if (model != null) {
      model.setSelectedPoint(null);
    }
  }

  /** The annotation shows in the view while it is edited. */
  public void startEditing() {
    model.setVisible(true, context);
  }

  public void finishEditing() {
    clearSelection();
  }

  public void setDragging(boolean dragging) {
    this.dragging = dragging;
  }

  /** The drawing of the annotation begins: no point is selected. */
  void beginZoom() {
    clearSelection();
  }

  /** Tells whether a point is being placed. */
  void setZoomActive(boolean active) {
    setDragging(active);
  }

  /** The annotation being drawn shows in the view. */
  void showZoomBounds() {
    startEditing();
  }

  /** The number of points drawn. */
  int getMode() {
    return model == null ? 0 : ((PolyPointShape) model.getAnnotation().getShape()).getPointCount();
  }

  /** Ends the drawing: the points that the clicks ending it left on the last one go. */
  void resetState() {
    List<Point2D.Double> points = ((PolyPointShape) model.getAnnotation().getShape()).getPoints();
    while (points.size() > 1 && points.get(points.size() - 1).equals(points.get(points.size() - 2))) {
      model.removePoint(points.get(points.size() - 1));
    }
  }

  /** The location in the slide of a location in the display, from where the mouse is. */
  private RelativeLocation toRelative(PixelLocation viewLocation) {
    AnchorPosition anchor = getAnchor();
    RelativeLocation at = current.getRelativeLocation();
    return new RelativeLocation(at.getX() + (viewLocation.getX() - current.getViewLocation().getX()) / (double) anchor.getWidth(),
        at.getY() + (viewLocation.getY() - current.getViewLocation().getY()) / (double) anchor.getHeight());
  }

  public AnchorPoint createAnchor(PixelLocation viewLocation) {
    RelativeLocation at = toRelative(viewLocation);
    PointAnchor anchor = new PointAnchor(new Point2D.Double(at.getX(), at.getY()));
    model.addPoint(anchor.point);
    return anchor;
  }

  public void removeAnchor(AnchorPoint anchor) {
    if (anchor instanceof AnnotationTool<?>.PointAnchor) {
      model.removePoint(((AnnotationTool<?>.PointAnchor) anchor).point);
    }
  }

  /** A point added to the annotation. */
  private class PointAnchor implements AnchorPoint {
    private final Point2D.Double point;

    PointAnchor(Point2D.Double point) {
      this.point = point;
    }

    public void moveTo(PixelLocation viewLocation) {
      model.moveVertex(toRelative(viewLocation), point);
    }
  }
}
