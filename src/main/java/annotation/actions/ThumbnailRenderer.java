package annotation.actions;

import com.quatetix.mscope.viewer.context.application.impl.ThumbnailSource;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Renders the thumbnail of the image of a thumbnail source.
 */
class ThumbnailRenderer {

    /**
     * @return the image of the source, scaled to fit a square of the size, or null when the source shows none
     */
    static BufferedImage render(ObservableCollection<ThumbnailSource> source, int size) {
        final BufferedImage[] shown = new BufferedImage[1];
        source.get().requestImage(new ImageRequest.ImageCallback() {
            @Override
            public void accept(BufferedImage image) {
                shown[0] = image;
            }
        });
        if (shown[0] == null || shown[0].getWidth() == 0 || shown[0].getHeight() == 0) {
            return null;
        }
        double scale = Math.min(1.0, (double) size / Math.max(shown[0].getWidth(), shown[0].getHeight()));
        BufferedImage thumbnail = new BufferedImage(Math.max(1, (int) Math.round(shown[0].getWidth() * scale)),
                Math.max(1, (int) Math.round(shown[0].getHeight() * scale)), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = thumbnail.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(shown[0], 0, 0, thumbnail.getWidth(), thumbnail.getHeight(), null);
        g.dispose();
        return thumbnail;
    }
}
