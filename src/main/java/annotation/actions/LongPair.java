package annotation.actions;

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
