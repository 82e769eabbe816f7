package annotation.actions;

import com.quatetix.mscope.common.media.MediaRegion;

class ProportionalSegment extends AbstractSegment
{
   /**
    * Creates a new virtual segment.
    *
    * @param weight the segment's weight
    * @param priority the segment's priority
    * @param effectiveLowerLayerOrder the segment's effective order
    */
   ProportionalSegment(final double weight, final double priority, final double effectiveLowerLayerOrder)
   {
      super(weight, priority, effectiveLowerLayerOrder);
   }

   @Override
   public MediaRegion getExtent()
   {
      final ImageStatus parentImage = getImage();
      final double relativeMagnification = getScale();

      if(parentImage == null)
         throw new IllegalStateException("Image has not been set yet");

      return parentImage.getExtent().scale(relativeMagnification);
   }
}
