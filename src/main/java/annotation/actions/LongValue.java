/*
 * Value item wrapping one long, equal to another LongValue holding the same number.
 */
package annotation.actions;

public class LongValue implements ValueType {
  private long value;

  public LongValue (long value)
  { this.value = value; }

  public long getValue ()
      { return value; }

  public boolean equals (Object o)
  {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    LongValue that = (LongValue) o;

    return value == that.value;
  }

  /**
   * Folds the high 32 bits into the low 32, as Long.hashCode does.
   */
  public int hashCode ()
  { return (int) (value ^ (value >>> 32)); }
}
