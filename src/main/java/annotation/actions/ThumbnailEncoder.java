/*
 * Encodes the thumbnail rendered from the given sources as JPEG bytes, returning an empty array
 * when rendering yields no image.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.context.application.impl.ThumbnailSource;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Encodes the thumbnail as JPEG; an empty array when there is no thumbnail.
 */
class ThumbnailEncoder {

    static byte[] encodeThumbnail(ObservableCollection<ThumbnailSource> thumbnailSource) throws IOException {
        BufferedImage thumbnail = ThumbnailRenderer.render(thumbnailSource, 256);
        // Returning an empty array instead of null lets callers pass the result straight into
        // serialization.
        if (thumbnail == null) {
            return new byte[0];
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The encoded bytes stay in memory; IOException from the writer is declared rather than
        // handled here.
        ImageIO.write(thumbnail, "JPEG", baos);
        return baos.toByteArray();
    }

}
