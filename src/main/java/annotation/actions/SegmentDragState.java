/*
 * State that is active while the pointer is over a polygon segment. Activation stores the segment
 * as the tool's selected range, which the renderer highlights, and shows a move cursor.
 * Deactivation restores the cursor and clears the range. A double press inserts a point on the
 * segment and returns to returnState.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * Options for dragging a {@link Segment}.
 */
class SegmentDragState extends ToolStateBase {
  private final Segment segment;
  private final ToolState returnState;
  private final PolygonAnnotationTool tool;
  private final JComponent component;

  public SegmentDragState(
      Segment segment, ToolState returnState, PolygonAnnotationTool tool, JComponent component) {
    super(returnState, tool);
    this.segment = segment;
    this.returnState = returnState;
    this.tool = tool;
    this.component = component;
  }

  @Override public ToolState mousePressed(ImageDisplayMouseListener.Button button,
      int clickCount, ImageDisplayCallback imageDisplay,ModifierSet modifiers,
      JComponent component) {
    // Only a click count of exactly 2 inserts a point; single and triple presses stay in this
    // state.
    if (clickCount == 2) {
      tool.createSegment(segment.getStart(), segment.getEnd(), imageDisplay.getRelativeLocation());
      return returnState;
    } else {
      return this;
    }
  }

  @Override public ToolState mouseReleased(ImageDisplayMouseListener.Button button,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    // Releasing keeps the state; it is left only by moving off the segment or by a double press.
    return this;
  }

  @Override public ToolState mouseMoved(ImageDisplayCallback imageDisplay, ModifierSet modifiers,
      JComponent component) {
    // Once the pointer no longer hits the segment, control goes back to returnState.
    if (tool.hits(segment, imageDisplay.getPixelLocation())) {
      return this;
    } else {
      return returnState;
    }
  }

  @Override public void activate() {
    super.activate();

    // Selection is set after the base activation, so the range is in place once this state is
    // fully active.
    tool.setSegment(segment);

    component.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
  }

  @Override public void deactivate() {
    component.setCursor(null);

    // The range is cleared before the base deactivation, undoing activate in reverse order.
    tool.reset();

    super.deactivate();
  }
}
