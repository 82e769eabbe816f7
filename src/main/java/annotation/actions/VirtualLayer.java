package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.imaging.slides.SlideUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

class VirtualLayer implements MutableVirtualLayer
{
   private final List<Disposable> disposables = new LinkedList<>();

   private MagnificationLevel magnificationLevel;
   private ZLevelHolder zLevel;
   private ParentImage parentImage;

   /** The segments of this layer, in the order they were added */
   private final List<LayerSegment> segments = new LinkedList<>();
   private final double relativeMagnification;
   private Integer cachedHash = null;

   /**
    * Creates a new virtual layer
    * @param relativeMagnification the relative magnification
    */
   public VirtualLayer(final double relativeMagnification)
   {
      this.relativeMagnification = relativeMagnification;
   }

   @Override
   public void destroy()
   {
      segments.clear();

      for(Disposable disposable : disposables)
         disposable.destroy();

      disposables.clear();
   }

   @Override
   public void setParentImage(final ParentImage parentImage)
   {
      this.parentImage = parentImage;
   }

   /**
    * Sets the layer's magnification level
    *
    * @param magnificationLevel the new magnification level
    */
   public void setMagnificationLevel(final MagnificationLevel magnificationLevel)
   {
      if(!SlideUtils.scalesEqual(magnificationLevel.getScale(), this.relativeMagnification))
         throw new IllegalArgumentException("Magnification level (" + magnificationLevel.getScale() + ") does not match relMagIdx (" + this.relativeMagnification + ")");

      this.magnificationLevel = magnificationLevel;
   }

   /**
    * Sets the layer's z level
    *
    * @param zLevel the new z level
    */
   @Override
   public void setZLevel(final ZLevelHolder zLevel)
   {
      this.zLevel = zLevel;
   }

   @Override
   public SlideLevel getMagnificationLevel()
   {
      return magnificationLevel;
   }

   @Override
   public ZLevel getZLevel()
   {
      return zLevel;
   }

   /**
    * Gets a layer for a magnification within this image
    *
    * @param magLevel the desired magnification
    * @return a layer for the given magnification
    */
   public PixelFormat findLayerForMagnification(final SlideLevel magLevel)
   {
      // Iterate over available layers by z-level.
      for(PixelFormat layer : zLevel.getLayers())
      {
         if(magLevel.equals(layer.getMagnificationLevel()))
         {
            // If the magnification and z-level match, return it.
            return layer;
         }
      }
      return parentImage.layerForMagnification(magLevel);
   }

   /**
    * Gets a layer for a z-level within this image
    *
    * @param zLevel the desired z-level
    * @return a layer for the given z-level
    */
   public PixelFormat findLayerForZLevel(final ZLevel zLevel)
   {
      // Iterate over available layers by magnification.
      for(PixelFormat layer : magnificationLevel.getLayers())
      {
         if(zLevel.equals(layer.getZLevel()))
            // If the magnification and z-level match, return it.
            return layer;
      }
      return parentImage.layerForZLevel(zLevel);
   }

   @Override
   public Iterable<LayerSegment> getSegments()
   {
      // don't let clients modify this collection
      return Collections.unmodifiableCollection(segments);
   }

   public Iterable<LayerSegment> sortedSegments(final Comparator<LayerSegment> segmentComparator)
   {
      // don't ever modify the actual segments list, return a copy instead!
      List<LayerSegment> sorted = new ArrayList<>(segments.size());
      sorted.addAll(segments);
      Collections.sort(sorted, segmentComparator);

      return sorted;
   }

   public int segmentCount()
   {
      return segments.size();
   }

   @Override
   public void addSegment(final LayerSegment segment)
   {
      segments.add(segment);
      segment.setVirtualLayer(this);

      disposables.add(segment);
   }

   @Override
   public AnchorPosition getTileSize()
   {
      return magnificationLevel.getTileSize();
   }

   @Override
   public MediaRegion getSize()
   {
      return magnificationLevel.getExtent();
   }

   @Override
   public double getRelativeMagnification()
   {
      return relativeMagnification;
   }

   @Override
   public ImageStatus getParentImage()
   {
      return parentImage;
   }

   /**
    * Is the maximum tile displacement of at least one segment of this layer loaded?
    * @return true if at least one segment of this layer has its maximum tile displacement loaded
    */
   public boolean hasLoadedSegment()
   {
      for(LayerSegment segment : segments)
      {
         if(segment.getMaximumTileDisplacement().isLoaded())
            return true;
      }
      return false;
   }

   @Override
   public boolean equals(final Object obj)
   {
      if(this == obj)
         return true;
      if(!(obj instanceof PixelFormat))
         return false;

      final PixelFormat segment = (PixelFormat) obj;

      int zIdx = zLevel != null ? zLevel.getZLevelIndex() : 0;
      int zIdxInput = segment.getZLevel() != null ? segment.getZLevel().getZLevelIndex() : 0;

      return Double.compare(segment.getRelativeMagnification(), relativeMagnification) == 0 && zIdx == zIdxInput
            && parentImage == segment.getParentImage();
   }

   @Override
   public int hashCode()
   {
      if(cachedHash != null)
         return cachedHash;

      int result = zLevel != null ? zLevel.hashCode() : 0;
      result = 31 * result + (parentImage != null ? parentImage.hashCode() : 0);
      long temp = relativeMagnification != 0.0d ? Double.doubleToLongBits(relativeMagnification) : 0L;
      result = 31 * result + (int) (temp ^ (temp >>> 32));

      cachedHash = result;
      return cachedHash;
   }

   @Override
   public String toString()
   {
      return "VirtualLayerImpl {" +
            "magnificationLevel: " + magnificationLevel +
            ", zLevel: " + zLevel +
            '}';
   }


   @Override
   public PixelFormat getLayerAtZLevel(final ZLevel zLevel)
   {
      return findLayerForZLevel(zLevel);
   }

   @Override
   public PixelFormat getLayerAtMagnification(final SlideLevel magnification)
   {
      return findLayerForMagnification(magnification);
   }

}
