/*
 * Callback for an image export: it receives either a failure message or the rendered image with
 * its image data.
 */
package annotation.actions;

import java.awt.image.BufferedImage;

public interface ExportListener {

    void failed(String message);

    void exported(BufferedImage image, ImageData info);

}
