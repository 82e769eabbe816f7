/*
 * Generic image buffer that only adds public constructors, passing either a size or an existing
 * image to the base.
 */
package annotation.actions;

import java.awt.image.BufferedImage;

public class ImageBuffer<T> extends ImageBufferBase<T> {
  public ImageBuffer(int width, int height) {
    super(width, height);
  }

  public ImageBuffer(BufferedImage image) {
    super(image);
  }
}
