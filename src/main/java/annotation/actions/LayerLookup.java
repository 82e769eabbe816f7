package annotation.actions;

import com.quatetix.mscope.imaging.slides.SlideUtils;

/**
 * Finds the layer of an image at the magnification level nearest to a scale.
 */
final class LayerLookup
{
   private LayerLookup()
   {
   }

   static PixelFormat nearestLayer(final double scale, final ImageStatus image, final ZLevel zLevel)
   {
      final MagnificationLevel level = LevelFactory.findLevel(scale, SlideUtils.RoundingMode.NEAREST, image);
      return level == null ? null : image.getPixelFormat(level, zLevel);
   }
}
