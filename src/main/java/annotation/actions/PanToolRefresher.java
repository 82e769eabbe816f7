/*
 * An Overlay whose dispose refreshes the owner's pan tool, fetched through
 * AnnotationMouseHandler.getPanTool, instead of removing anything.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;

class PanToolRefresher implements Overlay {
  final AnnotationMouseHandler owner;

  PanToolRefresher(AnnotationMouseHandler owner) { this.owner = owner; }

  public void dispose() {
    AnnotationMouseHandler.getPanTool(owner).refresh();
  }
}
