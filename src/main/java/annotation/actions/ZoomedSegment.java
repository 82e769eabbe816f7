/*
 * Builds a magnification level by multiplying an existing level by a scaling factor and links it
 * to the neighbours given at construction. Scale and relative scale are multiplied by the factor,
 * and the tile size is scaled by it. For a physical-scale level the z-step is divided by the
 * factor; any other level gets 0.0. The previous magnification serves as the higher neighbour and
 * the next as the lower one, and a null neighbour makes this level highest or lowest.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;

public class ZoomedSegment extends AbstractSegment
{
   private final AnchorPosition scaledTileSize;
   private final SlideLevel previousMagnification;
   private final SlideLevel nextMagnification;

   ZoomedSegment(final double scalingFactor, final SlideLevel magnification, final AnchorPosition tileSize, final SlideLevel previousMagnification, final SlideLevel nextMagnification)
   {
      // For example, a factor of 2 on a level with scale 0.5 and inverse scale 4.0 gives scale 1.0
      // and z-step 2.0.
      super(scalingFactor * magnification.getScale(),
            scalingFactor * magnification.getRelativeScale(),
            magnification.isPhysicalScale() ? magnification.getInverseScale() / scalingFactor : 0.0);

      this.scaledTileSize = tileSize.scale(scalingFactor);
      this.previousMagnification = previousMagnification;
      this.nextMagnification = nextMagnification;
   }

   @Override
   public SlideLevel getLowerMagnification()
   {
      return nextMagnification;
   }

   @Override
   public SlideLevel getHigherMagnification()
   {
      return previousMagnification;
   }

   @Override
   public boolean isLowestMagnification()
   {
      return nextMagnification == null;
   }

   @Override
   public boolean isHighestMagnification()
   {
      return previousMagnification == null;
   }

   @Override
   public MediaRegion getExtent()
   {
      // layers scale - the extent changes as well

      final MediaRegion nativeExtent = getImage().getExtent();
      // The image extent's origin is scaled and truncated toward zero, for example 301 at 0.5
      // gives 150; the region's size is the scaled tile size.
      int scaledLayerWidth = (int) (nativeExtent.getOrigin().getX() * getScale());
      int scaledLayerHeight = (int) (nativeExtent.getOrigin().getY() * getScale());

      return new MediaRegion(new PixelLocation(scaledLayerWidth, scaledLayerHeight), scaledTileSize);
   }

   /** A zoomed segment lies between the image's own levels. */
   @Override
   public boolean isExact()
   {
      return false;
   }
}
