/*
 * Forwards only presses and releases to the drag tool. The tool is looked up on the handler at
 * each event, so a tool replaced on the handler is the one told.
 */
package annotation.actions;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Reports the mouse button state to the drag tool.
 */
class DragToolMouseAdapter extends MouseAdapter {
  final AnnotationMouseHandler owner;

  DragToolMouseAdapter(AnnotationMouseHandler owner) { this.owner = owner; }

  public void mousePressed(MouseEvent event) { AnnotationMouseHandler.getDragTool(owner).press(); }
  public void mouseReleased(MouseEvent event) { AnnotationMouseHandler.getDragTool(owner).release(); }
}
