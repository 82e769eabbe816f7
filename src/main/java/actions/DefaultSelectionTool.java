/*
 * Lets the user drag out a rectangular selection on an image display. A press with the configured
 * button and modifier records the start point and dispatches the start action. Drags made while
 * the selection model is non-empty and incomplete move the end point and dispatch updates. Release
 * performs the finish action and clears both points. The painter draws the rectangle between the
 * points in blue, and presses the tool does not take are offered to the extra listeners in order.
 */
package actions;

import annotation.actions.ActionSet;
import annotation.actions.ImageData;
import annotation.actions.ImageDisplayMouseAdapter;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayPainter;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;
import com.quatetix.mscope.viewer.common.selection.SelectionAction;
import com.quatetix.mscope.viewer.common.selection.SelectionModel;
import com.quatetix.mscope.viewer.common.selection.SelectionMouseListener;
import com.quatetix.mscope.viewer.common.selection.SelectionTool;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics2D;

import javax.swing.JComponent;

/**
 * Selects a rectangle by dragging the mouse with a button (and a modifier key) held; it paints the rectangle while it
 * is dragged. The events it does not take go to the tool's other mouse listeners.
 */
public class DefaultSelectionTool implements SelectionTool {
	private final ImageDisplayMouseListener.Button button;
	private final ModifierSet.Modifier modifier;
	private final SelectionMouseListener[] mouseListeners;
	private final SelectionModel model = new SelectionModel();
	/**
	 * These hold view locations, and NONE means no drag is in progress. They are written by the
	 * mouse handler and read by the painter.
	 */
	private volatile PixelLocation from = PixelLocation.NONE;
	private volatile PixelLocation to = PixelLocation.NONE;
	/**
	 * Set by the painter's setRepaintTarget and cleared by destroy; while it is null, repaint does
	 * nothing.
	 */
	private volatile Runnable repaint;

	public DefaultSelectionTool(SelectionMouseListener... mouseListeners) {
		// Defaults to the left button with no modifier key.
		this(ImageDisplayMouseListener.Button.LEFT, ModifierSet.Modifier.NO_MODIFIER, mouseListeners);
	}

	public DefaultSelectionTool(ImageDisplayMouseListener.Button button, ModifierSet.Modifier modifier,
			SelectionMouseListener... mouseListeners) {
		this.button = button;
		this.modifier = modifier;
		this.mouseListeners = mouseListeners;
	}

	@Override
	public SelectionModel getModel() {
		return model;
	}

	@Override
	public ImageDisplayPainter getPainter() {
		return new ImageDisplayPainter() {
			@Override
			public void paint(Graphics2D g, AnchorPosition viewSize, ImageData image) {
				// Each field is read once, so the drawn rectangle uses one pair of points even if
				// a drag replaces them during painting.
				PixelLocation a = from;
				PixelLocation b = to;
				if (a != PixelLocation.NONE && b != PixelLocation.NONE && !model.isEmpty()) {
					g.setColor(Color.BLUE);
					// Normalises the corners: from (50,40) to (20,10) draws at (20,10) with width
					// 30 and height 30.
					g.drawRect(Math.min(a.getX(), b.getX()), Math.min(a.getY(), b.getY()),
							Math.abs(b.getX() - a.getX()), Math.abs(b.getY() - a.getY()));
				}
			}

			@Override
			public void setRepaintTarget(Runnable target) {
				repaint = target;
			}
		};
	}

	@Override
	public ImageDisplayMouseListener createMouseHandler(final ActionSet<SelectionAction> actions) {
		return new ImageDisplayMouseAdapter() {
			@Override
			public String getName() {
				return "selector";
			}

			@Override
			public boolean onPress(Button pressed, ImageDisplayCallback callback, ModifierSet modifiers,
					JComponent display) {
				if (pressed == button && modifier.matches(modifiers)) {
					// Both points start equal, giving a zero-size rectangle. The dispatch passes
					// the image-relative location, while the painter uses the view location.
					from = callback.getViewLocation();
					to = from;
					actions.getDispatcher(SelectionAction.startAction).dispatch(callback.getRelativeLocation(), "user");
					return true;
				}
				// The first listener that returns true ends the loop and claims the press.
				for (SelectionMouseListener listener : mouseListeners) {
					if (listener.onPress(pressed, callback, modifiers, display)) {
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean onDrag(Button dragged, ImageDisplayCallback callback, ModifierSet modifiers,
					MotionOrigin origin, JComponent display) {
				// Whether a drag is taken depends only on the model state, not on the button
				// dragged.
				if (!model.isEmpty() && !model.isComplete()) {
					to = callback.getViewLocation();
					actions.getDispatcher(SelectionAction.updateAction).dispatch(callback.getRelativeLocation(), "user");
					repaint();
					return true;
				}
				return false;
			}

			@Override
			public boolean onRelease(Button released, ImageDisplayCallback callback, ModifierSet modifiers,
					JComponent display) {
				// Once the selection is finished, both points are reset so the painter stops
				// drawing, and the repaint makes that visible.
				if (!model.isEmpty() && !model.isComplete()) {
					actions.getAction(SelectionAction.finishAction).perform("user");
					from = PixelLocation.NONE;
					to = PixelLocation.NONE;
					repaint();
					return true;
				}
				return false;
			}
		};
	}

	@Override
	public int getCursor() {
		return Cursor.CROSSHAIR_CURSOR;
	}

	private void repaint() {
		// Reads the field once so that a concurrent destroy cannot null it between the check and
		// the run.
		Runnable target = repaint;
		if (target != null) {
			target.run();
		}
	}

	@Override
	public void destroy() {
		repaint = null;
	}
}
