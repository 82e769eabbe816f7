package annotation.actions;

import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * Options for dragging an {@link Edge}: the annotation moves with the mouse.
 */
class EdgeDragState extends ToolStateBase {
  private final JComponent component;

  EdgeDragState(Edge edge, ToolState returnState, AnnotationTool<?> tool, JComponent component) {
    super(returnState, tool);
    this.component = component;
  }

  @Override public void activate() {
    super.activate();
    component.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
  }

  @Override public void deactivate() {
    component.setCursor(null);
    super.deactivate();
  }
}
