/*
 * Holds one z-level of a slide: the virtual layers added to it, kept sorted by a shared layer
 * comparator, and the magnification levels they were added with. Equality, hashing and ordering
 * depend only on the integer index. Queries for neighbouring and boundary z-levels are passed to
 * the listener given to setZLevelListener, which must be set before they are called. The display
 * name is taken from the z-level type and index on first request.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.imaging.slides.ZLevelType;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

class VirtualZLevel implements MutableZLevel
{
   /**
    * Null until setZLevelListener is called; every neighbour and boundary query dereferences it.
    */
   private SlideEvents.SlideRegionFilter zLevelListener;
   /**
    * Layers that the comparator ranks equal count as duplicates, and only the first one is kept.
    */
   private final SortedSet<PixelFormat> layers = new TreeSet<>(layerOrder);

   private final SortedSet<SlideLevel> magnifications = new TreeSet<>();
   private final static Comparator<PixelFormat> layerOrder = new LayerOrderComparator();
   private final int zLevelIndex;
   private final ZLevelType zLevelType;
   private String zLevelName = "";


   public VirtualZLevel(final int zLevelIndex, final ZLevelType zLevelType)
   {
      this.zLevelIndex = zLevelIndex;
      this.zLevelType = zLevelType;
   }

   public void destroy()
   {
      layers.clear();
      magnifications.clear();
   }


   public SlideZLevel getCeilingZLevel()
   {
      return zLevelListener.ceilingZLevel(this);
   }

   @Override
   public void setZLevelListener(final SlideEvents.SlideRegionFilter zLevelListener)
   {
      this.zLevelListener = zLevelListener;
   }

   public SlideZLevel getFloorZLevel()
   {
      return zLevelListener.floorZLevel(this);
   }

   @Override
   public boolean isLowestZLevel()
   {
      return zLevelListener.isFirstZLevel(this);
   }

   @Override
   public boolean isHighestZLevel()
   {
      return zLevelListener.isLastZLevel(this);
   }


   //// LAYERS
   @Override
   public void addLayer(final MutableVirtualLayer layer, final SlideLevel magnification)
   {
      // The layer gets its back-reference before insertion, so even a layer dropped as a duplicate
      // still points at this z-level.
      layer.setZLevel(this);
      layers.add(layer);
      magnifications.add(magnification);
   }

   public List<PixelFormat> copyLayers()
   {
      // Returns a copy, so callers cannot alter the sorted set.
      return new ArrayList<PixelFormat>(layers);
   }

   @Override
   public PixelFormat getFirstLayer()
   {
      return !layers.isEmpty() ? layers.first() : null;
   }



   /**
    * Gets the z level index.
    *
    * @return this z level's index
    */
   @Override
   public int getZLevelIndex()
   {
      return zLevelIndex;
   }

   public String getZLevelName()
   {
      // An empty name means not yet computed; if the type yields an empty name, it is recomputed
      // on every call.
      if(StringUtils2.isEmpty(zLevelName))
         computeZLevelName();

      return zLevelName;
   }

   /**
    * Computes the z level name for an indexed z level with no name.
    */
   private void computeZLevelName()
   {
      zLevelName = zLevelType.getLevelName(zLevelIndex);
   }

   public int compareZLevel(final ZLevel o)
   {
      // Negative when this index is lower, e.g. 2 against 5 gives -3.
      return this.getZLevelIndex() - o.getZLevelIndex();
   }

   @Override
   public boolean equals(final Object obj)
   {
      if(this == obj)
         return true;
      if(!(obj instanceof ZLevel))
         return false;

      final ZLevel that = (ZLevel) obj;

      // Matches any ZLevel with the same index, not only this class; hashCode returns the index so
      // the two stay consistent.
      return this.zLevelIndex == that.getZLevelIndex();
   }

   @Override
   public int hashCode()
   {
      return zLevelIndex;
   }

   @Override
   public String toString()
   {
      return "VirtualZLevelImpl {" +
            "zLevelIndex: " + zLevelIndex +
            ", zLevelType: " + zLevelType +
            '}';
   }


   @Override
   public ZLevel getLowerZLevel()
   {
      return getFloorZLevel();
   }

   @Override
   public ZLevel getHigherZLevel()
   {
      return getCeilingZLevel();
   }

   public int compareTo(final Object o)
   {
      // A non-ZLevel argument causes a ClassCastException.
      return compareZLevel((ZLevel) o);
   }

   @Override
   public Iterable getLayers()
   {
      return copyLayers();
   }
}
