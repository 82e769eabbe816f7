/*
 * Value item wrapping one boolean; two instances are equal only when both are BooleanValue and
 * hold the same flag.
 */
package annotation.actions;

public class BooleanValue implements ValueType {
  private boolean flag;

  public BooleanValue (boolean flag)
  { this.flag = flag; }

  public boolean getFlag () { return flag; }

  public boolean equals (Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    BooleanValue that = (BooleanValue) o;

    return flag == that.flag;
  }

  /**
   * Hashes true to 1 and false to 0, which keeps it consistent with equals.
   */
  public int hashCode ()
  { return (flag ? 1 : 0); }
}
