package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

import javax.swing.JComponent;

class SelectionResolver implements SnapshotRenderer {
  private final JComponent component;

  SelectionResolver(
    JComponent component
  ) {
    this.component = component;
  }

  @Override
  public ImagePosition render(MediaArea region, ImageData data, ExportFeedback feedback) {
    if (region.getWidth() == 0 || region.getHeight() == 0) {
      return ImagePosition.NONE;
    }
    feedback.prompt(MessageBundle.getString("viewer.export.default.userinput.magselection"));
    System.gc();
    SlideLevel level = ExportHelper.resolverFor(new DefaultTileFinder(new AnySlideFilter()), component).resolve(region, data);
    if (level == null) {
      return ImagePosition.NONE;
    }
    PixelFormat pixelFormat = level == data.getPixelFormat().getBaseLevel() ? data.getPixelFormat() : data.getPixelFormat().atLevel(level);
    Rotation rotation = data.getRotation();
    AnchorPosition canvasSize = ImageSourceFactory.anchorFor(pixelFormat.getSize(), rotation);
    RelativeLocation position = RegionConverter.convert(region.getLocation(), data);
    AnchorPosition relativeSize = new AnchorPosition(region, canvasSize);
    return new ResolvedPosition(pixelFormat, position, rotation, relativeSize);
  }
}
