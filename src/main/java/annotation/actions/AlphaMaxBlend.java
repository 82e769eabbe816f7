package annotation.actions;

class AlphaMaxBlend extends ChannelFilter {
  final ChannelMixer mixer;

  AlphaMaxBlend(ChannelMixer mixer) {
    this.mixer = mixer;
  }

  @Override
  protected void blend(int[] from, int fromChs, int[] to, int toChs) {
    int n = from.length / fromChs;
    int chs = Math.min(fromChs, toChs);
    for (int k=0; k<n; ++k) {
      for (int ch=0; ch<chs; ++ch) {
        int s = from[k*fromChs+ch];
        int d = to[k*toChs+ch];

        // Scale the source channel by the scale value and offset it
        // by the offset value, clamped to 0..255.
        {
          s = (int) (s * ChannelMixer.getScale(mixer) + ChannelMixer.getOffset(mixer) + 0.5);
          s = s > 0 ? (s < 255 ? s : 255) : 0;
        }

        to[k*toChs+ch] = (s > d ? s : d);
      }
    }
  }
}
