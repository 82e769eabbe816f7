package annotation.actions;

/**
 * The key colour (RGB) whose source pixels a blend leaves transparent.
 */
class ColorKeyMixer {
  private final int colorKey;

  ColorKeyMixer(int colorKey) {
    this.colorKey = colorKey;
  }

  static int getColorKey(ColorKeyMixer mixer) {
    return mixer.colorKey;
  }
}
