package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;

/**
 * The value of a field of the VSI metadata tree: numbers for the numeric
 * field types; {@link NodeValue} for a volume, {@link RawDataValue} for a
 * byte array, no numbers for the other types.
 */
public class MetadataValue {
  private final double[] numbers;

  MetadataValue (double[] numbers)
  { this.numbers = numbers; }

  double[] getNumbers (int tag) throws MScopeException
  {
    if (numbers == null || numbers.length == 0)
      throw new MScopeException("VSI field " + tag + " holds no number");
    return numbers;
  }
}
