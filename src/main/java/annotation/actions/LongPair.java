/*
 * Abstract Map.Entry base holding two longs fixed at construction; the key argument becomes the
 * first value.
 */
package annotation.actions;

import java.util.Map.Entry;

public abstract class LongPair implements Entry
{
  private final long first;
  private final long second;

  LongPair (long key, long second)
  {
    this.first = key;
    this.second = second;
  }
}
