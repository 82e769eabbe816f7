/*
 * On dispose, fetches the owner's zoom tool through AnnotationMouseHandler.getZoomTool and
 * refreshes it; nothing is released.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;

/**
 * Refreshes the zoom tool.
 */
class ZoomToolRefresher implements Overlay {
  final AnnotationMouseHandler owner;

  ZoomToolRefresher(AnnotationMouseHandler owner) { this.owner = owner; }

  public void dispose() {
    AnnotationMouseHandler.getZoomTool(owner).refresh();
  }
}
