package annotation.actions;

import java.awt.image.BufferedImage;

public class ImageBuffer extends ImageBufferBase<ImageData> {
  public ImageBuffer(int width, int height) {
    super(width, height);
  }

  public ImageBuffer(BufferedImage image) {
    super(image);
  }
}
