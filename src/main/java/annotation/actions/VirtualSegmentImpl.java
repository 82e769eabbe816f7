/*
 * Adapts one tiled physical layer to a scaled virtual layer. setVirtualLayer stores the virtual
 * layer, derives the scaling factor as the virtual layer's relative magnification divided by the
 * physical resolution, and builds the tile source index from the physical level index and the
 * virtual z-level index. The scaled image and tile sizes, tile displacement, layer origin, segment
 * size, segment area and tile origin are worked out from the physical layer's values on first
 * request and then kept in fields. Most of those getters need setVirtualLayer to have been called
 * first.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.LevelRequest;
import com.quatetix.mscope.imaging.slides.physical.MaximumTileDisplacement;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.TileDisplacementBuilder;
import com.quatetix.mscope.imaging.tile.TileIndex;

class VirtualSegmentImpl implements LayerSegment
{
   /** the tiled, physical layer this segment belongs to */
   private final PhysicalLayer physicalLayer;
   /** the scaled, virtual layer the segment has been joined to */
   private PixelFormat virtualLayer;

   /**
    * Built in setVirtualLayer from the physical level index and the virtual z-level index; null
    * before that.
    */
   private TileIndex tileSource = null;
   /**
    * -1 marks "not set yet"; every method that scales a value throws IllegalStateException while
    * this is zero or below.
    */
   private double scalingFactor = -1;

   /**
    * Filled on the first call to getTileOrigin and getMaximumTileDisplacement, then returned
    * unchanged.
    */
   private PixelLocation tileOrigin = null;
   private MaximumTileDisplacement maximumTileDisplacement = null;


   /**
    * Lazily filled by computeSegmentSize, getScaledImageSize and getScaledTileSize; once set they
    * are never recomputed.
    */
   private AnchorPosition segmentSize;
   private AnchorPosition scaledImageSize;
   private AnchorPosition scaledTileSize;
   /** the top-left point of the layer */
   private PixelLocation layerOrigin;

   /**
    * Creates a new virtual segment.
    *
    * @param physicalLayer the tiled layer (in physical a.k.a. unscaled space) this segment belongs to
    */
   VirtualSegmentImpl(final PhysicalLayer physicalLayer)
   {
      this.physicalLayer = physicalLayer;
   }

   public void destroy()
   {
   }

   public ImageType getImageType()
   {
      return physicalLayer.getPhysicalImage().getImageType();
   }

   public TileIndex getTileSource()
   {
      return tileSource;
   }

   /**
    * Reads the segment area, so it needs the same virtual layer as getSegmentArea.
    */
   public PixelLocation getSegmentBounds()
   {
      return getSegmentArea().getOrigin();
   }

   public AnchorPosition getSegmentTileSize()
   {
      return getSegmentArea().getSize();
   }

   /**
    * Cache for getSegmentArea, also printed by toString.
    */
   private MediaRegion segmentArea = null;


   public MediaRegion getSegmentArea()
   {
      // only available once a virtual layer has been set
      if(segmentArea == null)
      {
         // The area is computed relative to the layer origin, then shifted by the virtual layer's
         // origin, e.g. a computed area at (10,20) with virtual origin (100,0) ends at (110,20).
         final PixelLocation layerBounds = virtualLayer.getSize().getOrigin();
         segmentArea = computeSegmentArea().translate(layerBounds);
      }
      return segmentArea;
   }

   public double getRelativeMagnification()
   {
      return virtualLayer.getRelativeMagnification();
   }

   @Override
   public double getScalingFactor()
   {
      return scalingFactor;
   }

   public PixelFormat getVirtualLayer()
   {
      return virtualLayer;
   }

   @Override
   public PhysicalLayer getPhysicalLayer()
   {
      return physicalLayer;
   }

   public AnchorPosition getScaledImageSize()
   {
      if(scalingFactor <= 0)
         throw new IllegalStateException("Scaling factor has not been set yet");

      if(scaledImageSize == null)
      {
         AnchorPosition physicalSize = physicalLayer.getImageSize();

         // At a factor of exactly 1.0 the physical size object is reused; otherwise each side is
         // floored, e.g. 1001x800 at 0.5 gives 500x400.
         scaledImageSize = (scalingFactor == 1.0) ?
               physicalSize :
               new AnchorPosition((int) Math.floor(physicalSize.getWidth() * scalingFactor),
                     (int) Math.floor(physicalSize.getHeight() * scalingFactor));
      }

      return scaledImageSize;
   }


   public AnchorPosition getScaledTileSize()
   {
      if(scalingFactor <= 0)
         throw new IllegalStateException("Scaling factor has not been set yet");

      if(scaledTileSize == null)
      {
         // Floored like the image size, e.g. a 256x256 tile at 0.25 becomes 64x64.
         final AnchorPosition physicalSize = physicalLayer.getTileSize();
         scaledTileSize =
               new AnchorPosition((int) Math.floor(physicalSize.getWidth() * scalingFactor),
                     (int) Math.floor(physicalSize.getHeight() * scalingFactor));
      }

      return scaledTileSize;
   }


   public PixelLocation getTileOrigin()
   {
      if(tileOrigin == null)
      {
         final PixelLocation originCoords = virtualLayer.getSize().getOrigin();
         // Tile origin is the layer origin minus the virtual layer's origin, e.g. layer origin
         // (50,50) and virtual origin (20,10) give (30,40).
         tileOrigin = computeLayerOrigin().translate(originCoords.negate());
      }

      return tileOrigin;
   }

   @Override
   public MaximumTileDisplacement getMaximumTileDisplacement()
   {
      if(maximumTileDisplacement == null)
      {
         // Each of the four directions is scaled on its own with rounding rather than flooring,
         // e.g. a displacement of 7 at 0.5 becomes round(3.5) = 4.
         MaximumTileDisplacement physicalDisplacement = physicalLayer.getMaxTileDisplacement();

         TileDisplacementBuilder builder = new TileDisplacementBuilder();
         builder.put(MaximumTileDisplacement.Direction.LEFT,
               scaleCoordinate(physicalDisplacement.getDisplacement(MaximumTileDisplacement.Direction.LEFT)));
         builder.put(MaximumTileDisplacement.Direction.TOP,
               scaleCoordinate(physicalDisplacement.getDisplacement(MaximumTileDisplacement.Direction.TOP)));
         builder.put(MaximumTileDisplacement.Direction.BOTTOM,
               scaleCoordinate(physicalDisplacement.getDisplacement(MaximumTileDisplacement.Direction.BOTTOM)));
         builder.put(MaximumTileDisplacement.Direction.RIGHT,
               scaleCoordinate(physicalDisplacement.getDisplacement(MaximumTileDisplacement.Direction.RIGHT)));
         maximumTileDisplacement = builder;
      }

      return maximumTileDisplacement;
   }


   /**
    * Rounds coordinate times the scaling factor to the nearest int; throws until setVirtualLayer
    * has set a positive factor.
    */
   private int scaleCoordinate(final int coordinate)
   {
      if(scalingFactor <= 0)
         throw new IllegalStateException("Scaling factor has not been set yet");
      return (int) Math.round(coordinate * scalingFactor);
   }

   public MediaRegion getPhysicalLayerArea()
   {
      return physicalLayer.getLayerArea();
   }

   @Override
   public void setVirtualLayer(final PixelFormat virtualLayer)
   {
      // The z-level is required because the tile source is keyed by its index.
      if(virtualLayer.getZLevel() == null)
         throw new IllegalStateException("Cannot set layer without z-level");

      this.virtualLayer = virtualLayer;
      // For example a relative magnification of 10 over a physical resolution of 40 gives a factor
      // of 0.25.
      this.scalingFactor = virtualLayer.getRelativeMagnification() / physicalLayer.getResolution();

      final LevelRequest req = physicalLayer.getLevelRequest();
      tileSource = TileIndex.of(req.getLevelIndex(), virtualLayer.getZLevel().getZLevelIndex());
   }

   private MediaRegion computeSegmentArea()
   {
      final MediaRegion extent = new MediaRegion(computeLayerOrigin(), computeSegmentSize());
      // With a complete media spec the area stays at the layer origin; otherwise it is shifted by
      // the negated x and y of the virtual layer's size.
      return getMediaSpec().isComplete() ? extent : extent.translate(new PixelLocation(-this.virtualLayer.getSize().getX(), -this.virtualLayer.getSize().getY()));
   }


   private MediaArea getMediaSpec()
   {
      return virtualLayer.getParentImage().getMediaType();
   }

   private AnchorPosition computeSegmentSize()
   {
      if(segmentSize == null)
      {
         // At 1.0 the physical segment size is used as is; otherwise the segment keeps its share
         // of the image, e.g. a 500-wide segment of a 2000-wide image (0.25) over a 1000-wide
         // scaled image gives 250.
         final boolean needsAdjusting = getScalingFactor() != 1.0;

         if(!needsAdjusting)
         {
            segmentSize = this.physicalLayer.getSegmentSize();
         }
         else
         {
            double widthRatio =
                  (double) this.physicalLayer.getSegmentSize().getWidth() / this.physicalLayer.getImageSize().getWidth();

            double heightRatio =
                  (double) this.physicalLayer.getSegmentSize().getHeight() / this.physicalLayer.getImageSize().getHeight();

            segmentSize = new AnchorPosition(
                  (int) Math.floor(widthRatio * getScaledImageSize().getWidth()),
                  (int) Math.floor(heightRatio * getScaledImageSize().getHeight()));
         }
      }

      return segmentSize;
   }

   /**
    * The top-left point of a layer in the slide
    *
    * may be negative to indicate shifting outside of physical origin
    *
    * @return the top-left point of a layer in the slide
    */
   private PixelLocation computeLayerOrigin()
   {
      if(virtualLayer == null)
         throw new IllegalStateException("Virtual layer has not been set yet");

      if(layerOrigin == null)
      {
         // This local shadows the field of the same name and holds the physical image's source
         // type size.
         final AnchorPosition scaledImageSize = physicalLayer.getPhysicalImage().getSourceType();
         // Only a physical-scale magnification with a non-empty size gets a non-zero origin: each
         // side divided by the inverse scale and rounded, e.g. width 4000 with inverse scale 4
         // gives x = 1000.
         if(virtualLayer.getMagnificationLevel().isPhysicalScale() && !scaledImageSize.isEmpty())
         {
            final double zLevelSpacing = virtualLayer.getMagnificationLevel().getInverseScale();
            int buggedX = (int) Math.round(scaledImageSize.getWidth() / zLevelSpacing);
            int buggedY = (int) Math.round(scaledImageSize.getHeight() / zLevelSpacing);
            layerOrigin = new PixelLocation(buggedX, buggedY);
         }
         else
            layerOrigin = new PixelLocation(0, 0);
      }

      return layerOrigin;
   }

   @Override
   public boolean equals(final Object o)
   {
      if(this == o)
         return true;
      if(o == null || getClass() != o.getClass())
         return false;

      final VirtualSegmentImpl that = (VirtualSegmentImpl) o;

      // Equality uses only the physical layer's identity and the scaling factor; Double.compare
      // treats NaN as equal to itself and 0.0 as different from -0.0.
      return Double.compare(that.scalingFactor, scalingFactor) == 0 &&
            physicalLayer == that.physicalLayer;
   }

   private Integer cachedHash = null;
   @Override
   public int hashCode()
   {
      if(cachedHash == null)
      {
         int result = physicalLayer.hashCode();
         // Folds the double's bits into an int as Double.hashCode does, with 0.0 mapped to 0; the
         // result is computed once from the scaling factor held at the first call and reused
         // afterwards.
         long scalingBits = scalingFactor != 0.0d ? Double.doubleToLongBits(scalingFactor) : 0L;
         result = 31 * result + (int) (scalingBits ^ (scalingBits >>> 32));

         cachedHash = result;
      }

      return cachedHash;
   }

   @Override
   public String toString()
   {
      // Prints the cached fields directly, so any value not yet computed shows as null.
      return "VirtualSegmentImpl {" +
            "maximumTileDisplacement: " + maximumTileDisplacement +
            ", physicalLayer: " + physicalLayer +
            ", scalingFactor: " + scalingFactor +
            ", segmentArea: " + segmentArea +
            ", tileOrigin: " + tileOrigin +
            ", tileSourceId: " + tileSource +
            '}';
   }
}
