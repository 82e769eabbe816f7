package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.imaging.slides.SlideUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A magnification level of a virtual image (a segment of its scale range): its resolution,
 * magnification and absolute magnification, and its layers ordered by z-level; subclasses
 * give its extent.
 */
abstract class AbstractSegment implements Segment
{
   private final double scale;
   private final double relativeScale;
   private final double inverseScale;

   private final SortedSet<PixelFormat> layers = new TreeSet<>((a, b) -> a.getZLevel().compareTo(b.getZLevel()));
   private SlideEvents.SlideFilter image;

   /**
    * @param scale the resolution against the base image
    * @param relativeScale the magnification
    * @param inverseScale the absolute magnification, 0 or less when not known
    */
   AbstractSegment(final double scale, final double relativeScale, final double inverseScale)
   {
      this.scale = scale;
      this.relativeScale = relativeScale;
      this.inverseScale = inverseScale;
   }

   @Override
   public void setMagnificationListener(final SlideEvents.SlideFilter image)
   {
      this.image = image;
   }

   /** The image this level belongs to. */
   protected ImageStatus getImage()
   {
      return image;
   }

   @Override
   public void addLayer(final MutableVirtualLayer layer)
   {
      layer.setMagnificationLevel(this);
      layers.add(layer);
   }

   @Override
   public Iterable<PixelFormat> getLayers()
   {
      return new ArrayList<>(layers);
   }

   @Override
   public PixelFormat getFirstLayer()
   {
      return layers.isEmpty() ? null : layers.first();
   }

   @Override
   public double getScale()
   {
      return scale;
   }

   @Override
   public double getRelativeScale()
   {
      return relativeScale;
   }

   @Override
   public boolean isPhysicalScale()
   {
      return inverseScale > 0;
   }

   @Override
   public double getInverseScale()
   {
      return inverseScale;
   }

   @Override
   public AnchorPosition getTileSize()
   {
      return getExtent().getSize();
   }

   @Override
   public String getPercentLabel()
   {
      return Math.round(relativeScale * 100.0d) + "%";
   }

   @Override
   public boolean isHighestMagnification()
   {
      return image.isLastMagnification(this);
   }

   @Override
   public SlideLevel getHigherMagnification()
   {
      return image.ceilingMagnification(this);
   }

   @Override
   public boolean isLowestMagnification()
   {
      return image.isFirstMagnification(this);
   }

   @Override
   public SlideLevel getLowerMagnification()
   {
      return image.floorMagnification(this);
   }

   @Override
   public int compareTo(final SlideLevel o)
   {
      return SlideUtils.compareScales(scale, o.getScale());
   }

   @Override
   public void destroy()
   {
      layers.clear();
   }

   @Override
   public String toString()
   {
      return getClass().getSimpleName() + " {scale: " + scale + ", magnification: " + relativeScale + '}';
   }
}
