/*
 * Handles pointer input for the counting tool. Pressing on a handle or hovering over one moves to
 * a HandleDragState that returns here. A plain single press elsewhere calls findHandleAt with the
 * relative pointer location. Drag, release and click events return NONE.
 */
package annotation.actions;

import com.quatetix.mscope.common.OS;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

/**
 * Options for managing counting tool handles and editing.
 */
class CountingPointState extends AbstractToolState {
  private final CountingToolContext countingTool;
  /**
   * One-shot flag, cleared on the first activation so that reactivating the same instance skips
   * the editing round.
   */
  private boolean active;

  public CountingPointState(CountingToolContext countingTool, boolean active) {
    this.countingTool = countingTool;
    this.active = active;
  }

  @Override public ToolState mousePressed(ImageDisplayMouseListener.Button button,
      int clickCount, ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    // Handle lookup uses the pixel location, while the fallback call below uses the relative
    // location.
    Handle handle = countingTool.findHandleAtPoint(imageDisplay.getPixelLocation());
    if (handle != Handle.NONE) {
      return new HandleDragState(handle, this, countingTool, component);
    } else if (clickCount <= 1 && !modifiers.isMetaDown() &&
        (OS.current() != OS.MAC || !modifiers.isControlDown())) {
      // Reached only for a single click with Meta up, and on macOS with Control also up; double
      // clicks and modifier clicks leave the state unchanged.
      countingTool.findHandleAt(imageDisplay.getRelativeLocation());
    }
    return this;
  }

  @Override public ToolState mouseDragged(ImageDisplayMouseListener.Button button,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    return NONE;
  }

  @Override public ToolState mouseReleased(ImageDisplayMouseListener.Button button,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    return NONE;
  }

  @Override public ToolState mouseMoved(ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component) {
    Handle handle = countingTool.findHandleAtPoint(imageDisplay.getPixelLocation());
    if (handle != Handle.NONE) {
      return new HandleDragState(handle, this, countingTool, component);
    } else {
      return this;
    }
  }

  @Override public ToolState mouseClicked(ImageDisplayMouseListener.Button button,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    return NONE;
  }

  @Override public void activate() {
    // startEditing is followed at once by finishEditing, and the flag is cleared so this runs at
    // most once per instance.
    if (active) {
      countingTool.startEditing();
      countingTool.finishEditing();
      active = false;
    }
  }

  @Override public void deactivate() {
  }
}
