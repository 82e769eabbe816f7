/*
 * State that is active while the pointer is over or dragging a handle. Activation begins a drag on
 * the tool and shows a hand cursor; deactivation restores the cursor, clears the selection and
 * resets the dragging flag. Each drag event moves the handle to the relative pointer location.
 * Moving off the handle returns to returnState. A press with Meta, or with Control on macOS, adds
 * the handle and also returns there.
 */
package annotation.actions;

import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import java.awt.Cursor;

import javax.swing.JComponent;

/**
 * Options for dragging a {@link Handle}.
 */
class HandleDragState implements ToolState {
  private final Handle handle;
  /**
   * The state that created this one, returned to when the pointer leaves the handle or a handle is
   * added.
   */
  private final ToolState returnState;
  private final CountingToolContext tool;
  private final JComponent component;

  public HandleDragState(
      Handle handle, ToolState returnState, CountingToolContext tool, JComponent component) {
    this.handle = handle;
    this.returnState = returnState;
    this.tool = tool;
    this.component = component;
  }

  @Override public ToolState mousePressed(ImageDisplayMouseListener.Button button,
      int clickCount, ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    // Meta, or Control on macOS, adds the handle; a plain press keeps dragging in this state.
    if (modifiers.isMetaDown() ||
        (OS.current() == OS.MAC && modifiers.isControlDown())) {
      tool.addHandle(handle);
      return returnState;
    } else {
      return this;
    }
  }

  @Override public ToolState mouseClicked(ImageDisplayMouseListener.Button button,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    return this;
  }

  @Override public ToolState mouseReleased(ImageDisplayMouseListener.Button button,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    // A release only ends the dragging flag; the state is left later, through mouseMoved.
    tool.setDragging(false);
    return this;
  }

  @Override public ToolState mouseMoved(ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component) {
    // While the pointer still hits the handle the result is NONE; otherwise control goes back to
    // returnState.
    if (tool.hits(handle, imageDisplay.getPixelLocation())) {
      return NONE;
    } else {
      return returnState;
    }
  }

  @Override public ToolState mouseDragged(ImageDisplayMouseListener.Button button,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    tool.setDragging(true);
    // The handle follows the pointer's relative location on each drag event, not an accumulated
    // offset.
    handle.move(imageDisplay.getRelativeLocation());
    return this;
  }

  @Override public void activate() {
    tool.beginDrag(handle);

    component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
  }

  @Override public void deactivate() {
    // A null cursor makes the component use its parent's cursor again.
    component.setCursor(null);

    tool.clearSelection();
    tool.setDragging(false);
  }
}
