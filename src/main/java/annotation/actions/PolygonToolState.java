/*
 * Edit state of the polygon tool. Press and move events both go through dispatchHit with the same
 * handlers. Merely hovering over a handle, segment or edge therefore enters HandleDragState,
 * SegmentDragState or EdgeDragState, each returning here. Drags and releases at locations the tool
 * accepts move to ToolStateBase or stay here; at any other location they give NONE.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

/**
 * Options for managing both handles and segments.
 */
class PolygonToolState implements ToolState {
  private final PolygonAnnotationTool annotationTool;

  public PolygonToolState(PolygonAnnotationTool annotationTool) {
    this.annotationTool = annotationTool;
  }

  @Override public ToolState mousePressed(ImageDisplayMouseListener.Button button,
      int clickCount, ImageDisplayCallback imageDisplay,ModifierSet modifiers,
      JComponent component) {
    // When nothing is hit, dispatchHit returns ToolState.NONE, and that becomes the next state.
    return annotationTool.dispatchHit(imageDisplay.getPixelLocation(),
        new HitHandler() {
          @Override public ToolState visitHandle(Handle handle) {
            // The component captured here is the event's own component, on which the drag state
            // sets and resets its cursor.
            return new HandleDragState(
                handle, PolygonToolState.this, annotationTool, component);
          }
          @Override public ToolState visitSegment(Segment segment) {
            return new SegmentDragState(
                segment, PolygonToolState.this, annotationTool, component);
          }
          @Override public ToolState visitEdge(Edge edge) {
            return new EdgeDragState(
                edge, PolygonToolState.this, annotationTool, component);
          }
        });
  }

  @Override public ToolState mouseDragged(ImageDisplayMouseListener.Button button,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    // Acceptance is tested on the relative pointer location, not the pixel location.
    if (annotationTool.accepts(imageDisplay.getRelativeLocation())) {
      return new ToolStateBase(this, annotationTool);
    } else {
      return NONE;
    }
  }

  @Override public ToolState mouseReleased(ImageDisplayMouseListener.Button button,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    if (annotationTool.accepts(imageDisplay.getRelativeLocation())) {
      return this;
    } else {
      return NONE;
    }
  }

  @Override public ToolState mouseMoved(ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component) {
    // Mirrors mousePressed, so the drag state is entered on hover before any press arrives.
    return annotationTool.dispatchHit(imageDisplay.getPixelLocation(),
        new HitHandler() {
          @Override public ToolState visitHandle(Handle handle) {
            return new HandleDragState(
                handle, PolygonToolState.this, annotationTool, component);
          }
          @Override public ToolState visitSegment(Segment segment) {
            return new SegmentDragState(
                segment, PolygonToolState.this, annotationTool, component);
          }
          @Override public ToolState visitEdge(Edge edge) {
            return new EdgeDragState(
                edge, PolygonToolState.this, annotationTool, component);
          }
        });
  }

  @Override public ToolState mouseClicked(ImageDisplayMouseListener.Button button,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    return NONE;
  }

  /**
   * No setup is needed; all state lives in the tool.
   */
  @Override public void activate() {
  }

  @Override public void deactivate() {
  }
}
