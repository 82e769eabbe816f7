/*
 * Provides a fixed pair made of one z-level and one magnification, both of which answer with the
 * single layer stored in a shared Box2. The z-level has index 0 and name "0" and reports itself as
 * both highest and lowest, with no neighbours. The magnification is built in the constructor from
 * the given tile size and scale and behaves the same way for magnification. Both read the box on
 * every call, so a layer set through addLayer at any time is seen by both levels.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.slides.SlideUtils;

import java.util.Arrays;

/**
 * A single base z-level and a single base magnification, both holding one layer.
 */
class VirtualLevelSet
{
   /**
    * Shared by both anonymous levels below, which is what keeps their first layers identical.
    */
   private final Box2<PixelFormat> layers = new Box2<>();
   private SlideZLevel baseZLevel = new SlideZLevel()
   {
      @Override
      public int getZLevelIndex()
      {
         return 0;
      }

      @Override
      public String getZLevelName()
      {
         return "0";
      }

      public boolean isHighestZLevel()
      {
         return true;
      }

      public ZLevel getHigherZLevel()
      {
         return null;
      }

      public boolean isLowestZLevel()
      {
         return true;
      }

      public ZLevel getLowerZLevel()
      {
         return null;
      }

      public int compareZLevel(final ZLevel o)
      {
         // The sign of the index difference gives the order; for example, index 0 against index 2
         // gives -2.
         return getZLevelIndex() - o.getZLevelIndex();
      }

      public PixelFormat getFirstLayer()
      {
         return layers.get();
      }

      public Iterable<PixelFormat> getLayers()
      {
         return Arrays.asList(getFirstLayer());
      }

      public int compareTo(final Object o)
      {
         return compareZLevel((ZLevel) o);
      }

   };
   private SlideMagnification baseMagnification;


   VirtualLevelSet(final AnchorPosition tileSize, final double scale)
   {
      // Created in the constructor because it captures the tileSize and scale arguments.
      baseMagnification = new SlideMagnification()
      {
         @Override
         public double getRelativeScale()
         {
            return scale;
         }

         @Override
         public double getScale()
         {
            // Scale and relative scale are the same value here, since no other level is present to
            // be relative to.
            return scale;
         }

         @Override
         public AnchorPosition getTileSize()
         {
            return tileSize;
         }

         @Override
         public String getPercentLabel()
         {
            // For example, a scale of 0.25 yields "25.0%".
            return String.valueOf(scale * 100.0d) + "%";
         }

         public MediaRegion getExtent()
         {
            // The extent starts at a default PixelLocation and spans exactly one tile.
            return new MediaRegion(new PixelLocation(), tileSize);
         }

         @Override
         public boolean isPhysicalScale()
         {
            return false;
         }

         @Override
         public double getInverseScale()
         {
            // For example, a scale of 0.5 gives 2.0; a scale of 0 gives Infinity.
            return 1.0d / getScale();
         }

         @Override
         public boolean isHighestMagnification()
         {
            return true;
         }

         @Override
         public SlideLevel getHigherMagnification()
         {
            return null;
         }

         @Override
         public boolean isLowestMagnification()
         {
            return true;
         }

         @Override
         public SlideLevel getLowerMagnification()
         {
            return null;
         }

         public Iterable<PixelFormat> getLayers()
         {
            return Arrays.asList(getFirstLayer());
         }

         public int compareMagnification(final SlideLevel o)
         {
            // Ordering depends only on scale, compared through SlideUtils.compareScales.
            return SlideUtils.compareScales(getScale(), o.getScale());
         }

         @Override
         public PixelFormat getFirstLayer()
         {
            return layers.get();
         }

         @Override
         public int compareTo(final SlideLevel o)
         {
            return compareMagnification((SlideLevel) o);
         }

      };
   }


   /**
    * Gets the base z-level.
    *
    * @return the zlevel at the begin
    */
   public SlideZLevel getBaseZLevel()
   {
      return baseZLevel;
   }

   /**
    * Gets the base magnification.
    *
    * @return the magnification at the begin
    */
   public SlideMagnification getBaseMagnification()
   {
      return baseMagnification;
   }

   /**
    * Sets the layer of the base level.
    * @param layer the layer to set
    */
   public void addLayer(final PixelFormat layer)
   {
      // Replaces the stored layer, which changes what both getBaseZLevel and getBaseMagnification
      // report.
      layers.set(layer);

   }

}
