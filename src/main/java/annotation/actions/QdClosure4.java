/*
 * Disposing this overlay does not tear anything down. It fetches the owning handler's zoom tool
 * through a static lookup.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;

/**
 * Refreshes the zoom tool.
 */
class QdClosure4 implements Overlay {
  final AnnotationMouseHandler owner;

  QdClosure4(AnnotationMouseHandler owner) { this.owner = owner; }

  public void dispose() {
    AnnotationMouseHandler.getZoomTool(owner).refresh();
  }
}
