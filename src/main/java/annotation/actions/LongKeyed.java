/*
 * Abstract base that stores one long key, set once at construction.
 */
package annotation.actions;

abstract class LongKeyed {
  private final long key;

  LongKeyed (long key)
  { this.key = key; }
}
