/*
 * Blends interleaved channel arrays by keeping, for each pixel and channel, the larger of the
 * source and destination values.
 */
package annotation.actions;

class MaxBlend extends ChannelFilter {
  final ChannelMixer mixer;

  MaxBlend(ChannelMixer mixer) {
    this.mixer = mixer;
  }

  @Override
  protected void blend(int[] from, int fromChs, int[] to, int toChs) {
    int n = from.length / fromChs;
    // Only the channels both layouts share are compared; with 3 source and 4 destination channels,
    // the fourth is left untouched.
    int chs = Math.min(fromChs, toChs);
    for (int k=0; k<n; ++k) {
      for (int ch=0; ch<chs; ++ch) {
        int s = from[k*fromChs+ch];
        int d = to[k*toChs+ch];
        to[k*toChs+ch] = (s > d ? s : d);
      }
    }
  }
}
