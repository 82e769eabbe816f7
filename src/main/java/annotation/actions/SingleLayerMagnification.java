/*
 * Presents one magnification level as a physical level holding exactly one blank layer, which the
 * constructor builds from the level and this object. Index, image type, label, background colour
 * and origin are fixed values. Magnification, scale factor and z-step are read from the wrapped
 * SlideLevel, and ordering goes through TileUtils.compareLevels. After destroy, getPhysicalLayer
 * returns null and getLayers returns a one-element list holding null.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalComparable;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;

import java.util.Arrays;

/** A physical level made of a single blank layer at one magnification */
class SingleLayerMagnification implements Disposable, PhysicalComparable
{
   private final ImageGeometry physicalImage;
   private final SlideLevel magnification;

   private PhysicalLayer physicalLayer;

   SingleLayerMagnification(final SlideLevel magnification, final ImageGeometry physicalImage)
   {
      this.magnification = magnification;
      this.physicalImage = physicalImage;
      // The layer receives this object, so it is built only after both fields are assigned.
      physicalLayer = new BlankSlide(magnification, this);
   }

   public int compareLayerTo(final PhysicalComparable o)
   {
      return TileUtils.compareLevels(this, o);
   }

   @Override
   public int getIndex()
   {
      return 0;
   }

   @Override
   public ImageType getImageType()
   {
      return ImageType.BLANK;
   }

   @Override
   public String getLabel()
   {
      return "";
   }

   @Override
   public double getMagnification()
   {
      return magnification.getRelativeScale();
   }

   @Override
   public double getScaleFactor()
   {
      return magnification.getScale();
   }

   @Override
   public double getZStep()
   {
      // A z-step exists only for a physical-scale level, where it equals the inverse scale; any
      // other level reports 0.0.
      return magnification.isPhysicalScale() ? magnification.getInverseScale() : 0.0;
   }

   @Override
   public AnchorPosition getSourceType()
   {
      return TileUtils.ZERO_SIZE;
   }

   @Override
   public int getBackgroundColor()
   {
      return 0xFFFFFF;
   }

   @Override
   public double getOrigin()
   {
      return 0.0;
   }

   @Override
   public Iterable<PhysicalLayer> getLayers()
   {
      // Builds a new one-element list view on each call, so callers cannot swap out the stored
      // layer.
      return Arrays.asList(physicalLayer);
   }

   @Override
   public int getLayerCount()
   {
      return 1;
   }

   @Override
   public ImageGeometry getPhysicalImage()
   {
      return physicalImage;
   }

   @Override
   public void destroy()
   {
      // Only the layer reference is dropped; the level and geometry stay readable after destroy.
      physicalLayer = null;
   }

   public PhysicalLayer getPhysicalLayer()
   {
      return physicalLayer;
   }

   @Override
   public int compareTo(final Object o)
   {
      // Any argument that is not a PhysicalComparable makes the cast throw ClassCastException.
      return compareLayerTo((PhysicalComparable) o);
   }

}
