package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

/**
 * A tool state that takes the mouse as gestures: a press (with its click count) that starts a drag, the moves of
 * the mouse, the release of the button, and the click that ends the gesture where it began. Each gesture stays in
 * the state unless the state answers another.
 */
abstract class AbstractToolState implements ToolState {

  public ToolState onPressWithCount(ImageDisplayMouseListener.Button button, int clickCount,
      ImageDisplayCallback callback, ModifierSet modifierSet, JComponent component) {
    return this;
  }

  public ToolState onDragStart(ImageDisplayMouseListener.Button button, ImageDisplayCallback callback,
      ModifierSet modifierSet, JComponent component) {
    return this;
  }

  public ToolState onDragMove(ImageDisplayCallback callback, ModifierSet modifierSet, JComponent component) {
    return this;
  }

  public ToolState onDragRelease(ImageDisplayMouseListener.Button button, ImageDisplayCallback callback,
      ModifierSet modifierSet, JComponent component) {
    return this;
  }

  public ToolState onZoomRelease(ImageDisplayMouseListener.Button button, ImageDisplayCallback callback,
      ModifierSet modifierSet, JComponent component) {
    return this;
  }

  public ToolState mousePressed(ImageDisplayMouseListener.Button button, int clickCount,
      ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    ToolState next = onPressWithCount(button, clickCount, imageDisplay, modifiers, component);
    return next == this ? onDragStart(button, imageDisplay, modifiers, component) : next;
  }

  public ToolState mouseDragged(ImageDisplayMouseListener.Button button, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component) {
    return onDragMove(imageDisplay, modifiers, component);
  }

  public ToolState mouseMoved(ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component) {
    return onDragMove(imageDisplay, modifiers, component);
  }

  public ToolState mouseReleased(ImageDisplayMouseListener.Button button, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component) {
    return onZoomRelease(button, imageDisplay, modifiers, component);
  }

  public ToolState mouseClicked(ImageDisplayMouseListener.Button button, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component) {
    return onDragRelease(button, imageDisplay, modifiers, component);
  }
}
