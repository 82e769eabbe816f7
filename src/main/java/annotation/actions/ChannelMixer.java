package annotation.actions;

/**
 * The scale and the offset that a blend applies to the channel values of its source.
 */
class ChannelMixer {
  private final double scale;
  private final double offset;

  ChannelMixer(double scale, double offset) {
    this.scale = scale;
    this.offset = offset;
  }

  static double getScale(ChannelMixer mixer) {
    return mixer.scale;
  }

  static double getOffset(ChannelMixer mixer) {
    return mixer.offset;
  }
}
