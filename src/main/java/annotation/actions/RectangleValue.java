/*
 * Value item holding a rectangle whose origin must be (0, 0); equality and hash follow the
 * rectangle.
 */
package annotation.actions;

import java.awt.Rectangle;

public class RectangleValue implements ValueType {
  private Rectangle bounds;

  public RectangleValue (int x, int y, int width, int height)
  {
    // Any non-zero x or y is refused before the rectangle is made; (0, 0, 640, 480) passes while
    // (1, 0, 640, 480) throws.
    if ((x != 0) || (y != 0))
      throw new RuntimeException("Only rectangular structures with origin (0, 0) are currently supported");

    bounds = new Rectangle(x, y, width, height);
  }

  public Rectangle getBounds () { return bounds; }

  public boolean equals (Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    RectangleValue that = (RectangleValue) o;

    return bounds != null ? bounds.equals(that.bounds) : that.bounds == null;
  }

  public int hashCode ()
  { return bounds != null ? bounds.hashCode() : 0; }
}
