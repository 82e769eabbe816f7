/*
 * Holds an image's origin, per-axis scale and pixel size. Decides whether a second image covers
 * the same area by comparing the two origins and the second image's dimensions rescaled into this
 * image's pixel units. Only the width and height of the bounds rectangle are kept; the position
 * comes from the origin array.
 */
package annotation.actions;

import java.awt.Rectangle;

import org.apache.log4j.Logger;

public class ImageGeometry {
  private static final Logger log = Logger.getLogger(ImageGeometry.class);

  private int width;
  private int height;
  private double originX;
  private double originY;
  private double scaleX;
  private double scaleY;

// CONSTRUCTOR

  protected ImageGeometry (double[] originScale, double[] scaleFactor, Rectangle imageBounds)
  {
    // Takes the first two entries of each array as x and y, so both arrays need at least two
    // elements.
    this.originX = originScale[0];
    this.originY = originScale[1];
    this.scaleX = scaleFactor[0];
    this.scaleY = scaleFactor[1];
    this.width = imageBounds.width;
    this.height = imageBounds.height;
  }

// PUBLIC METHODS

  public int widthRelativeTo (ImageGeometry other)
  { return (int) (((double) width) * scaleX / other.scaleX); }

  /**
   * Like widthRelativeTo, converts this pixel count into the other geometry's pixel units and
   * truncates; height 1000 at scale 0.5, seen from scale 0.25, gives 2000.
   */
  public int heightRelativeTo (ImageGeometry other)
  { return (int) (((double) height) * scaleY / other.scaleY); }

  public boolean covers (ImageGeometry second)
  {
    // Origins must lie within 20 units on both axes, and rescaled sizes within 50 pixels; this
    // 2000 wide at 0.25 against a second image 1000 wide at 0.5 gives 2000, a delta of 0.
    boolean originMatch = (Math.abs(originX - second.originX) < 20) && (Math.abs(originY - second.originY) < 20);
    boolean compatible = (Math.abs(width - second.widthRelativeTo(this)) < 50) &&
      (Math.abs(height - second.heightRelativeTo(this)) < 50);
    log.debug("Coverage check - delta dimensions " + Math.abs(width - second.widthRelativeTo(this)) + ", " +
        Math.abs(height - second.heightRelativeTo(this)) + "; delta origin " + Math.abs(originX - second.originX) +
        ", " + Math.abs(originY - second.originY));

    return originMatch && compatible;
  }

  public String toString ()
  {
    StringBuilder builder = new StringBuilder();
    builder.append("Origin (").append(originX).append(" / ").append(originY).append("), ");
    builder.append("Dimensions ").append(width).append("x").append(height).append(", ");
    builder.append("Scaling ").append(scaleX).append(" / ").append(scaleY);
    return builder.toString();
  }

// ACCESSOR METHODS

  public int getWidth ()
  { return width; }

  public int getHeight ()
  { return height; }

  public double getOriginX ()
  { return originX; }

  public double getOriginY ()
  { return originY; }

  public double getScaleX ()
  { return scaleX; }

  public double getScaleY ()
  { return scaleY; }

  /**
   * Mean of the two axis scales; VsiImage reports this as its level scale.
   */
  public double getAverageScale ()
  { return (scaleX + scaleY)/2; }

  /**
   * Pixel width converted by the x scale; 1000 pixels at 0.5 gives 500.0.
   */
  public double getScaledWidth ()
  { return ((double) width) * scaleX; }

  public double getScaledHeight ()
  { return ((double) height) * scaleY; }
}
