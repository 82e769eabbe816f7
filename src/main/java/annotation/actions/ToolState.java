package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

/**
 * A state of an annotation tool: it takes the mouse events over the image and answers the state the tool goes on in
 * ({@link #NONE} for the one it is in).
 */
interface ToolState {

  /** No change of state. */
  ToolState NONE = new AbstractToolState() {
    public void activate() {
    }

    public void deactivate() {
    }
  };

  ToolState mousePressed(ImageDisplayMouseListener.Button button, int clickCount, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component);

  ToolState mouseDragged(ImageDisplayMouseListener.Button button, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component);

  ToolState mouseReleased(ImageDisplayMouseListener.Button button, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component);

  ToolState mouseMoved(ImageDisplayCallback imageDisplay, ModifierSet modifiers, JComponent component);

  ToolState mouseClicked(ImageDisplayMouseListener.Button button, ImageDisplayCallback imageDisplay,
      ModifierSet modifiers, JComponent component);

  void activate();

  void deactivate();

  /**
   * The line between two neighbouring points of a shape.
   */
  interface Segment {
    Segment NONE = new Segment() {
      public Handle getStart() {
        return Handle.NONE;
      }

      public Handle getEnd() {
        return Handle.NONE;
      }
    };

    Handle getStart();

    Handle getEnd();
  }
}
