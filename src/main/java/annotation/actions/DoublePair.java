/*
 * Value item holding an x/y pair of doubles; equality goes through Double.compare on both
 * coordinates.
 */
package annotation.actions;

public class DoublePair implements ValueType {
  private double x;
  private double y;

  public DoublePair (double x, double y)
  {
    this.x = x;
    this.y = y;
  }

  public double getX () { return x; }

  public double getY () { return y; }

  public boolean equals (Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DoublePair that = (DoublePair) o;

    return Double.compare(that.x, x) == 0 && Double.compare(that.y, y) == 0;
  }

  public int hashCode ()
  {
    int result;
    long temp;
    // Both signed zeros compare equal to +0.0 here, so each hashes as 0, while equals still tells
    // -0.0 and 0.0 apart; NaN gets one canonical bit pattern.
    temp = x != +0.0d ? Double.doubleToLongBits(x) : 0L;
    result = (int) (temp ^ (temp >>> 32));
    temp = y != +0.0d ? Double.doubleToLongBits(y) : 0L;
    result = 31 * result + (int) (temp ^ (temp >>> 32));
    return result;
  }
}
