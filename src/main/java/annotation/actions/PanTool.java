/*
 * Mouse-tool state for panning and zooming inside a polygon annotation tool. Left drags create
 * anchor points on the view and record the drag's pixel start, drag moves move the latest anchor,
 * and releases switch the view's zoom state. A single right click or any double click resets the
 * view and hands control to a new polygon tool state. activate and deactivate bracket the use of
 * this state, and deactivate removes the anchors it created.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ModifierSet;

import javax.swing.JComponent;

class PanTool extends AbstractToolState {
  private final PolygonAnnotationTool view;
  /**
   * Created on the first left drag start and kept across later drags.
   */
  private AnchorPoint firstAnchor;
  private AnchorPoint lastAnchor;
  /**
   * Pixel location where the current drag began. It is null before any drag and after a drag
   * release.
   */
  private PixelLocation zoomBounds;

  public PanTool(PolygonAnnotationTool view) {
    this.view = view;
  }

  @Override
  public ToolState onPressWithCount(final ImageDisplayMouseListener.Button button,
    final int clickCount, final ImageDisplayCallback callback, ModifierSet modifierSet,
    final JComponent component) {
    
    if (clickCount == 1 && button == ImageDisplayMouseListener.Button.RIGHT) {
      view.resetState();
      // Setting NONE marks no anchor as pending, so deactivate skips removing lastAnchor.
      lastAnchor = AnchorPoint.NONE;
      return new PolygonToolState(view);
    }
    else if (clickCount == 2) {
      view.resetState();
        
      // Second of double-click, done
      view.resetState();
        
      lastAnchor = AnchorPoint.NONE;
      return new PolygonToolState(view);
    }
    else {
      return this;
    }
  }
  
  @Override
  public ToolState onDragStart(ImageDisplayMouseListener.Button button, ImageDisplayCallback callback, ModifierSet modifierSet,
    JComponent component) {
    if (button == ImageDisplayMouseListener.Button.LEFT) {
      if (firstAnchor == null) {
        // The view is cast to AnchorEditor, so the PolygonAnnotationTool passed in must also
        // implement it.
        firstAnchor = ((AnchorEditor) view).createAnchor(callback.getViewLocation());
      }
      lastAnchor = ((AnchorEditor) view).createAnchor(callback.getViewLocation());

      zoomBounds = callback.getPixelLocation();
    }
    return this;
  }

  @Override
  public ToolState onDragMove(ImageDisplayCallback callback, ModifierSet modifierSet, JComponent component) {
    if (lastAnchor != null) {
      lastAnchor.moveTo(callback.getViewLocation());
    }

    return this;
  }

  @Override
  public ToolState onDragRelease(ImageDisplayMouseListener.Button button, ImageDisplayCallback callback,
    ModifierSet modifierSet, JComponent component) {
    zoomBounds = null;

    view.setZoomActive(true);

    return this;
  }

  @Override
  public ToolState onZoomRelease(ImageDisplayMouseListener.Button button, ImageDisplayCallback callback,
    ModifierSet modifierSet, JComponent component) {

    if (button == ImageDisplayMouseListener.Button.LEFT) {
      view.setZoomActive(false);

      PixelLocation begin = zoomBounds;
      if (lastAnchor != null) {
        lastAnchor.moveTo(callback.getViewLocation());
      }

      // A new anchor and start are taken only when the release lies at least 25 from the recorded
      // start: an offset of 30 along one axis qualifies, 10 does not. Once onDragRelease has
      // cleared the start, begin is null and this branch is skipped.
      if (begin != null && begin.offsetTo(callback.getPixelLocation()).length() >= 25.0) {
        lastAnchor = ((AnchorEditor) view).createAnchor(callback.getViewLocation());
        zoomBounds = callback.getPixelLocation();
      }
    }

    return this;
  }

  @Override
  public void activate() {
    view.beginZoom();

    view.setZoomActive(true);

    view.showZoomBounds();
  }

  @Override
  public void deactivate() {
    view.setZoomActive(false);

    // Only the removal of the first anchor depends on the view's mode.
    if (view.getMode() == 2) {
      ((AnchorEditor) view).removeAnchor(firstAnchor);
    }

    if (lastAnchor != AnchorPoint.NONE) {
      ((AnchorEditor) view).removeAnchor(lastAnchor);
      // Resetting to NONE keeps a repeated deactivate from removing the same anchor twice.
      lastAnchor = AnchorPoint.NONE;
    }
  }
}
