package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.type.vsi.VsiLayer;

import java.io.IOException;

/**
 * A layer within a VSI image.
 */
abstract class VsiBaseLayer implements VsiLayer {
  /** The geometry of this layer. */
  private ImageGeometry boundsField;

  /** The scale of this layer. */
  private double scaleField;

  /** The index of this layer. */
  private int indexField;

  /** Can tiles be read at this time? */
  private boolean active = false;

  /**
   * Creates a layer with the geometry given at the specified scale.
   * 
   * @param bounds
   *          The geometry of the layer.
   * @param index
   *          The index of this layer.
   * @param scale
   *          The scale of this layer.
   */
  protected VsiBaseLayer(ImageGeometry bounds, int index, double scale) {
    this.boundsField = bounds;
    this.indexField = index;
    this.scaleField = scale;
  }

  @Override
  public void activate() throws MScopeException, IOException {
    active = true;
  }

  @Override
  public boolean isActive() {
    return active;
  }

  @Override
  public void deactivate() {
    active = false;
  }

  @Override
  public int getIndex() {
    return indexField;
  }

  /**
   * The bounds of this layer (in pixels).
   * 
   * @return The bounds of this layer (in pixels).
   */
  public ImageGeometry getBounds() {
    return boundsField;
  }

  @Override
  public double getMagnification() {
    return scaleField;
  }

  @Override
  public double getPixelScale() {
    return boundsField.getAverageScale();
  }

  @Override
  public String toString() {
    return boundsField.toString() + " @" + scaleField + "x";
  }
}
