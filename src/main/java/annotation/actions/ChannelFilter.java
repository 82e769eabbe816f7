package annotation.actions;

/**
 * Blends the channel values of one image's pixels into another's.
 */
abstract class ChannelFilter {

  /**
   * Blends the pixels of {@code from} into those of {@code to}.
   * @param from the source pixels, {@code fromChs} channel values each
   * @param fromChs the source's channels per pixel
   * @param to the target pixels, {@code toChs} channel values each
   * @param toChs the target's channels per pixel
   */
  protected abstract void blend(int[] from, int fromChs, int[] to, int toChs);
}
