/*
 * Operations that CountingPointState and HandleDragState call on the tool: an editing bracket,
 * handle lookup by relative or pixel location, and drag and selection control.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.basic.Draggable;

public interface CountingToolContext extends ToolContext, Draggable {
  void startEditing();

  void finishEditing();

  Handle findHandleAt(RelativeLocation p);

  void addHandle(Handle handle);

  public void beginDrag(Handle handle);

  public void clearSelection();

  public Handle findHandleAtPoint(PixelLocation handlePoint);
}
