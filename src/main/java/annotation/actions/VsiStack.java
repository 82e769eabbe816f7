package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiSubImage;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiImagePart;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiLayer;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiVolume;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * A volume stack is a collection of an overview image and related tiled
 * sub-images read from a VSI file.
 */
class VsiStack implements VsiVolume {

  private static final Logger log = Logger.getLogger(VsiStack.class);

  /**
   * The {@link ImageGeometry} describing the bounds and scaling of the this
   * stack of sub-images.
   */
  private ImageGeometry boundsField;

  /** A human-readable display name. */
  private String nameField;

  /** The size in bytes attributed to this object in the file. */
  private long byteSize;

  /**
   * The overview image.
   */
  private VsiLayer overviewField;

  /** All sub-images available at this level. */
  private List<VsiSubImage> subImages = new LinkedList<VsiSubImage>();

  /**
   * Creates a stack with the specified geometry, name and size.
   * 
   * @param boundsField
   *          Bounds and scaling of this stack
   * @param nameField
   *          The display name of this stack.
   * @param byteSize
   *          The size in bytes attributed to this stack.
   */
  protected VsiStack(ImageGeometry boundsField, String nameField, long byteSize) {
    this.setBounds(boundsField);
    this.nameField = nameField;
    this.byteSize = byteSize;
  }

  /**
   * Sets the bounds of this stack.
   * 
   * @param boundsField
   *          The bounds to set.
   */
  protected void setBounds(ImageGeometry boundsField) {
    this.boundsField = boundsField;
  }

  /**
   * The bounds of this stack.
   * 
   * @return The bounds of this stack.
   */
  public ImageGeometry getBounds() {
    return boundsField;
  }

  @Override
  public VsiLayer getOverview() {
    return overviewField;
  }

  /**
   * Sets the overview image.
   * 
   * @param overviewField
   *          The overview image.
   */
  protected void setOverview(VsiLayer overviewField) {
    this.overviewField = overviewField;
  }

  /**
   * Adds a sub-image.
   * 
   * @param sub
   *          The sub-image to add.
   */
  protected void addSubImage(VsiCompositeTile sub) {
    subImages.add(sub);
  }

  /**
   * Removes a sub-image.
   * 
   * @param sub
   *          The sub-image to remove.
   */
  protected void removeSubImage(VsiSubImage sub) {
    subImages.remove(sub);
  }

  @Override
  public List<VsiSubImage> getSubImages() {
    return subImages;
  }

  @Override
  public List<VsiImagePart> getAllImages() {
    List<VsiImagePart> list = new LinkedList<VsiImagePart>();
    if (overviewField != null) {
      list.add(overviewField);
    }
    list.addAll(subImages);
    return list;
  }

  @Override
  public void activateAll() throws IOException, MScopeException {
    if (overviewField != null && !overviewField.isActive()) {
      overviewField.activate();
    }
    for (VsiSubImage sub : subImages) {
      if (!sub.isActive()) {
        sub.activate();
      }
    }
  }

  @Override
  public void deactivateAll() throws IOException {
    if (overviewField != null) {
      overviewField.deactivate();
    }
    for (VsiSubImage sub : subImages) {
      sub.deactivate();
    }
  }

  @Override
  public long getStoredSize() {
    return byteSize;
  }

}
