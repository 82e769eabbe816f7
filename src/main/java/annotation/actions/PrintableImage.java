package annotation.actions;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

/**
 * Prints an image on one page, scaled down to the page's printable area where it is larger, keeping its
 * proportions.
 */
class PrintableImage implements Printable {
  private final BufferedImage image;

  PrintableImage(BufferedImage image) {
    this.image = image;
  }

  @Override
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) {
    if (pageIndex > 0 || image == null) {
      return NO_SUCH_PAGE;
    }
    double scale = Math.min(1, Math.min(pageFormat.getImageableWidth() / image.getWidth(),
      pageFormat.getImageableHeight() / image.getHeight()));
    Graphics2D g = (Graphics2D) graphics;
    g.translate(pageFormat.getImageableX(), pageFormat.getImageableY());
    g.scale(scale, scale);
    g.drawImage(image, 0, 0, null);
    return PAGE_EXISTS;
  }
}
