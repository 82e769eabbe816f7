package annotation.actions;

import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

/**
 * A {@link PhysicalLayer} whose image and index can be updated.
 */
public interface SlotHandler extends PhysicalLayer {

    /**
     * Sets the physical image held by this layer.
     * @param image A new physical image
     */
    void setPhysicalImage(PhysicalImage image);

    /**
     * Sets the index of this layer within a collection.
     * @param index A new index
     */
    void setIndex(int index);

    SlotHandler getHandler();

}
