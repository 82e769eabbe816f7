/*
 * Keeps an image's magnification levels and z-levels in two sorted sets and answers neighbour and
 * layer lookups over them. Segments and region listeners are registered through addSegment and
 * addRegionListener, which pass this object back to them as their listener. Each is then put into
 * its sorted set and into the disposal list. addLayer looks up the given z-level and magnification
 * by identity, so both must be registered before it is called. destroy empties both sets and then
 * destroys every registered object in the order it was registered.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.imaging.slides.MagnificationType;
import com.quatetix.mscope.imaging.slides.SlideUtils;
import com.quatetix.mscope.imaging.slides.ZLevelType;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

class VirtualImage implements MutableVirtualImage, actions.VirtualImageSource
{
   /**
    * Holds every segment, region listener and layer passed to the add methods, including ones that
    * a sorted set rejected as duplicates.
    */
   private final List<Disposable> disposables = new LinkedList<>();

   private final MediaArea mediaType;
   private final ImageGeometry physicalImage;

   /**
    * Sorted set of the image's magnification levels
    */
   private final SortedSet<MagnificationNode> levels = new TreeSet<>();
   /**
    * Ordered by the z-levels' own compareTo, so first() is the lowest z-level and last() the
    * highest.
    */
   private final SortedSet<ZLevelNode> zLevels = new TreeSet<>();


   VirtualImage(final ImageGeometry physicalImage)
   {
      this(physicalImage, MediaArea.DEFAULT);
   }

   VirtualImage(final ImageGeometry physicalImage, final MediaArea mediaType)
   {
      this.physicalImage = physicalImage;
      this.mediaType = mediaType;
   }

   public void destroy()
   {
      // The sets are emptied before the registered objects are destroyed, so no lookup here can
      // reach a destroyed level.
      levels.clear();
      zLevels.clear();
      for(Disposable disposable : disposables)
         disposable.destroy();

      disposables.clear();
   }


   // level listeners

   @Override
   public void addSegment(final Segment listener)
   {
      listener.setMagnificationListener(this);
      // The TreeSet drops a segment that compares equal to one already present, but that segment
      // still gets the listener and is still destroyed later.
      levels.add(listener);
      disposables.add(listener);
   }

   public SlideMagnification getLastMagnification()
   {
      // Throws NoSuchElementException when no segment has been added; the cast assumes every
      // registered node is a SlideMagnification.
      return (SlideMagnification) levels.last();
   }

   public SlideMagnification getFirstMagnification()
   {
      return (SlideMagnification) levels.first();
   }

   public List<SlideMagnification> copyMagnifications()
   {
      return new ArrayList<SlideMagnification>(levels);
   }

   public SlideMagnification ceilingMagnification(final MagnificationNode level)
   {
      return (SlideMagnification) CollectionUtils.ceiling(level, levels);
   }

   public SlideMagnification floorMagnification(final MagnificationNode level)
   {
      return (SlideMagnification) CollectionUtils.floor(level, levels);
   }

   public boolean isFirstMagnification(final MagnificationNode level)
   {
      // Uses identity, so an equal but distinct level object is never reported as the first.
      return level == levels.first();
   }

   public boolean isLastMagnification(final MagnificationNode level)
   {
      return level == levels.last();
   }

   /**
    * Linear identity search; an equal object that was never registered is rejected with
    * IllegalArgumentException.
    */
   protected MagnificationNode requireMagnification(final SlideLevel level)
   {
      for(MagnificationNode node : levels)
      {
         if(node == level)
            return node;
      }

      throw new IllegalArgumentException("Given level does not belong to this image.");
   }

   @Override
   public void addRegionListener(final SlideEvents.SlideRegionListener listener)
   {
      listener.setZLevelListener(this);
      zLevels.add(listener);
      disposables.add(listener);
   }

   public int zLevelCount()
   {
      return zLevels.size();
   }

   public List<SlideZLevel> copyZLevels()
   {
      return new ArrayList<SlideZLevel>(zLevels);
   }

   public boolean hasMultipleZLevels()
   {
      return zLevels.size() > 1;
   }

   @Override
   public SlideZLevel ceilingZLevel(final ZLevelNode zLevel)
   {
      return (SlideZLevel) CollectionUtils.ceiling(zLevel, zLevels);
   }

   @Override
   public SlideZLevel floorZLevel(final ZLevelNode zLevel)
   {
      return (SlideZLevel) CollectionUtils.floor(zLevel, zLevels);
   }

   @Override
   public boolean isFirstZLevel(final ZLevelNode zLevel)
   {
      return zLevel == zLevels.first();
   }

   @Override
   public boolean isLastZLevel(final ZLevelNode zLevel)
   {
      return zLevel == zLevels.last();
   }

   protected ZLevelNode requireZLevel(final ZLevel zLevel)
   {
      for(ZLevelNode node : zLevels)
      {
         if(node == zLevel)
            return node;
      }

      throw new IllegalArgumentException("Given level does not belong to this image.");
   }

   // layer area listeners

   @Override
   public void addLayer(final MutableVirtualLayer listener, final SlideLevel magnification, final ZLevel zLevel)
   {
      listener.setParentImage(this);

      // The z-level is resolved before the magnification. If the magnification is not registered,
      // the layer already has its parent image and sits in the z-level, but it is not added to the
      // disposal list.
      requireZLevel(zLevel).addLayer(listener, magnification);
      requireMagnification(magnification).addLayer(listener);

      disposables.add(listener);
   }


   @Override
   public PixelFormat layerForMagnification(final SlideLevel magnification)
   {
      // Matches with equals, unlike requireMagnification's identity test, and returns the first
      // level in ascending order that matches.
      for(SlideMagnification level : levels)
         if(magnification.equals(level))
            return level.getFirstLayer();

      throw new IllegalArgumentException("Image has no magnification " + magnification.toString());
   }

   @Override
   public PixelFormat layerForZLevel(final ZLevel zLevel)
   {
      for(SlideZLevel level : zLevels)
         if(zLevel.equals(level))
            return level.getFirstLayer();

      throw new IllegalArgumentException("Image has no z level " + zLevel.toString());
   }

   /**
    * A null magnification throws; a null zLevel, or one that no layer of the matched level
    * carries, falls back to that level's first layer.
    */
   public PixelFormat getPixelFormat(final core.ImageLevel magnification, final core.ImageBand zLevel)
   {
      if(magnification != null)
      {
         for(SlideMagnification level : levels)
            if(magnification.equals(level))
            {
               if(zLevel != null)
                  for(PixelFormat segment : level.getLayers())
                     if(zLevel.equals(segment.getZLevel()))
                        return segment;

               return level.getFirstLayer();
            }

         throw new IllegalArgumentException("Image has no magnification " + magnification.toString());
      }

      throw new IllegalArgumentException("Magnification is null");
   }

   @Override
   public PixelFormat layerForScale(final double scale, final ZLevel zLevel)
   {
      // An exact scale hit wins. For example, with levels at 1.0 and 0.5, a request for 0.5
      // returns the 0.5 level's layer for the given z-level, while 0.3 falls through to
      // LayerLookup.nearestLayer.
      for(SlideMagnification level : levels)
         if(SlideUtils.scalesEqual(scale, level.getScale()))
         {
            if(zLevel != null)
               for(PixelFormat segment : level.getLayers())
                  if(zLevel.equals(segment.getZLevel()))
                     return segment;

            return level.getFirstLayer();
         }

      return LayerLookup.nearestLayer(scale, this, zLevel);
   }

   @Override
   public MediaArea getMediaType()
   {
      return mediaType;
   }

   @Override
   public MediaRegion getExtent()
   {
      // Builds a new region on each call from the media type and the physical image size, so it
      // follows any change in the geometry object.
      return new MediaRegion(mediaType, getPhysicalImage().getImageSize());
   }

   @Override
   public AnchorPosition getAnchor()
   {
      return getExtent().getSize();
   }

   @Override
   public int getMagnificationCount()
   {
      return levels.size();
   }

   @Override
   public MagnificationType getMagnificationType()
   {
      return physicalImage.getMagnificationType();
   }

   @Override
   public ZLevelType getZLevelType()
   {
      return physicalImage.getZLevelType();
   }

   @Override
   public ImageGeometry getPhysicalImage()
   {
      return physicalImage;
   }

   @Override
   public boolean equals(final Object o)
   {
      if(this == o)
         return true;
      if(!(o instanceof VirtualImage))
         return false;

      final VirtualImage that = (VirtualImage) o;

      // Equality depends only on the physical image; the media type is ignored.
      return physicalImage != null ?
            physicalImage.equals(that.physicalImage) :
            that.physicalImage == null;
   }

   @Override
   public int hashCode()
   {
      int result = mediaType != null ? mediaType.hashCode() : 0;
      result = 31 * result + (physicalImage != null ? physicalImage.hashCode() : 0);
      return result;
   }


   @Override
   public SlideLevel getHighestLevel()
   {
      return getLastMagnification();
   }

   @Override
   public PixelFormat getInitialLayer()
   {
      // The lowest level is the first magnification in ascending order; the cast requires that
      // node to be a MagnificationLevel.
      return ((MagnificationLevel) getLowestLevel()).getFirstLayer();
   }

   @Override
   public SlideLevel getLowestLevel()
   {
      return getFirstMagnification();
   }

   @Override
   public Iterable getLevels()
   {
      // Returns the highest level first. The cast holds because the field is always initialised
      // with a TreeSet.
      return new ArrayList<SlideMagnification>(((TreeSet<MagnificationNode>) levels).descendingSet());
   }

   @Override
   public Iterable getBands()
   {
      return copyZLevels();
   }

}
