/*
 * Value item wrapping one double; Double.compare decides equality, so NaN equals NaN and -0.0
 * differs from 0.0.
 */
package annotation.actions;

public class DoubleValue implements ValueType {
  private double value;

  public DoubleValue (double value)
  { this.value = value; }

  public double getValue ()
      { return value; }

  public boolean equals (Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    DoubleValue that = (DoubleValue) o;

    return Double.compare(that.value, value) == 0;
  }

  public int hashCode ()
  {
    long temp;
    // Either zero hashes as 0 before the high and low 32 bits are folded together.
    temp = value != +0.0d ? Double.doubleToLongBits(value) : 0L;
    return (int) (temp ^ (temp >>> 32));
  }
}
