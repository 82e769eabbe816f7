/*
 * Tool state that drags the tool's annotation. Each drag event moves the model by the mouse's
 * change since the previous drag event, and release hands control back to the state given at
 * construction. activate must run before a drag begins, so the first drag only records its
 * position.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

/**
 * Moves the annotation of the tool with the mouse while it is dragged, and goes back to the state it came from
 * when the mouse is released.
 */
class ToolStateBase implements ToolState {
  private final ToolState returnState;
  private final AnnotationTool<?> tool;
  /**
   * Position of the previous drag event in relative image coordinates; null until the first drag
   * after activate.
   */
  private RelativeLocation last;

  ToolStateBase(ToolState returnState, AnnotationTool<?> tool) {
    this.returnState = returnState;
    this.tool = tool;
  }

  public ToolState mousePressed(ImageDisplayMouseListener.Button button, int clickCount,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    return NONE;
  }

  public ToolState mouseDragged(ImageDisplayMouseListener.Button button, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component) {
    RelativeLocation at = imageDisplay.getRelativeLocation();
    // The first drag only records the position, so nothing moves until a second event gives a
    // delta; without a model, nothing moves either.
    if (last != null && tool.getModel() != null) {
      tool.getModel().translate(at.getX() - last.getX(), at.getY() - last.getY());
    }
    last = at;
    return NONE;
  }

  public ToolState mouseReleased(ImageDisplayMouseListener.Button button, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component) {
    return returnState;
  }

  public ToolState mouseMoved(ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    return NONE;
  }

  public ToolState mouseClicked(ImageDisplayMouseListener.Button button, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component) {
    return NONE;
  }

  public void activate() {
    // Cleared so a new drag does not jump by the distance the mouse moved since the previous one.
    last = null;
  }

  public void deactivate() {
  }
}
