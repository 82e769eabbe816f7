package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;

class FixedSizeSegment extends AbstractSegment
{
   private final AnchorPosition tileSize;

   /**
    * Creates a new virtual segment.
    *
    * @param weight the segment's weight
    * @param priority the segment's priority
    * @param effectiveLowerLayerOrder the segment's effective order
    * @param tileSize the segment's tile size
    */
   FixedSizeSegment(final double weight, final double priority, final double effectiveLowerLayerOrder, final AnchorPosition tileSize)
   {
      super(weight, priority, effectiveLowerLayerOrder);

      this.tileSize = tileSize;
   }

   @Override
   public MediaRegion getExtent()
   {
      return new MediaRegion(getImage().getMediaType(), tileSize);
   }
}
