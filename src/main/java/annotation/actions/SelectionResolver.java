/*
 * Turns a selected region into an image position for a snapshot by letting the user choose a slide
 * level from all levels. A region with zero width or height, or a dialog that returns no level,
 * yields ImagePosition.EMPTY.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

import javax.swing.JComponent;

class SelectionResolver implements SnapshotRenderer {
  private final JComponent component;
  private final ObservableCollection<DisplayedSlideDescription> slide;

  SelectionResolver(
    JComponent component, ObservableCollection<DisplayedSlideDescription> slide
  ) {
    this.component = component;
    this.slide = slide;
  }

  @Override
  public ImagePosition render(MediaArea region, ImageData data, ExportFeedback feedback) {
    // Checked first, so an empty selection never opens the level dialog.
    if (region.getWidth() == 0 || region.getHeight() == 0) {
      return ImagePosition.EMPTY;
    }
    feedback.userInput(MessageBundle.getString("viewer.export.default.userinput.magselection"));
    System.gc();
    SlideLevel level = ExportHelper.resolverFor(new DefaultTileFinder(TileFilter.ALL, slide.get().getSlideModel()), component).choose(region, data);
    if (level == null) {
      return ImagePosition.EMPTY;
    }
    // The slide size scaled by the chosen level's scale is the canvas against which the region's
    // relative size is measured.
    AnchorPosition canvasSize = slide.get().getSlideModel().getSize().scale(level.getScale());
    AnchorPosition relativeSize = new AnchorPosition(region, canvasSize);
    return new ImagePosition(region.getCenter(), level.getInverseScale(), relativeSize);
  }
}
