/*
 * Copies an image's levels into a list and picks the one nearest a resolution under the given
 * rounding mode.
 */
package annotation.actions;

import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.imaging.slides.SlideUtils;

import java.util.List;

/**
 * Finds the magnification level of an image nearest to a resolution.
 */
final class LevelFactory
{
   private LevelFactory()
   {
   }

   static MagnificationLevel findLevel(final double resolution, final SlideUtils.RoundingMode mode,
         final ImageStatus image)
   {
      final List<MagnificationLevel> levels = CollectionUtils.toList((Iterable<MagnificationLevel>) image.getLevels());
      // What counts as nearest, and what comes back when no level fits, is decided by
      // SlideUtils.findNearest.
      return SlideUtils.findNearest(resolution, mode, levels);
   }
}
