/*
 * Copies RGB pixels into an RGBA target and makes every pixel equal to the mixer's colour key
 * transparent.
 */
package annotation.actions;

class ColorKeyBlend extends ChannelFilter {
  final ColorKeyMixer mixer;

  ColorKeyBlend(ColorKeyMixer mixer) {
    this.mixer = mixer;
  }

  @Override
  protected void blend(int[] from, int fromChs, int[] to, int toChs) {
    // n is the pixel count; the source needs at least three channels per pixel and the target
    // four.
    int n = from.length / fromChs;
    for (int k=0; k<n; ++k) {
      // Combine the RGB color to single int
      int rgb = (from[k*fromChs+0]<<16) | (from[k*fromChs+1]<<8)
          | from[k*fromChs+2];

      // Should the pixel be overwritten?
      if (rgb != (ColorKeyMixer.getColorKey(mixer) & 0xffffff)) {
        to[k*toChs+0] = from[k*fromChs+0];
        to[k*toChs+1] = from[k*fromChs+1];
        to[k*toChs+2] = from[k*fromChs+2];
        to[k*toChs+3] = 255;
      } else {
        // A matching pixel keeps the target's RGB and only gets alpha 0; for example, key 0x00FF00
        // with source (0, 255, 0) hides the pixel.
        to[k*toChs+3] = 0;
      }
    }
  }
}
