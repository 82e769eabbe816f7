/*
 * Overlay whose dispose refreshes the owner's pan tool, fetched through a static accessor on the
 * mouse handler.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;

class QdClosure3 implements Overlay {
  final AnnotationMouseHandler owner;

  QdClosure3(AnnotationMouseHandler owner) { this.owner = owner; }

  public void dispose() {
    AnnotationMouseHandler.getPanTool(owner).refresh();
  }
}
