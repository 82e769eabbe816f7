/*
 * Relays mouse presses and releases to the owner's drag tool, looked up on each event.
 */
package annotation.actions;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Reports the mouse button state to the drag tool.
 */
class QdClosure2 extends MouseAdapter {
  final AnnotationMouseHandler owner;

  QdClosure2(AnnotationMouseHandler owner) { this.owner = owner; }

  /**
   * Event details, including which button, are dropped.
   */
  public void mousePressed(MouseEvent event) { AnnotationMouseHandler.getDragTool(owner).press(); }
  public void mouseReleased(MouseEvent event) { AnnotationMouseHandler.getDragTool(owner).release(); }
}
