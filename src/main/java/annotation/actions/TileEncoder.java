/*
 * Encodes one tile of a segment's image as JPEG. encode copies the tile's pixel rectangle onto a
 * white canvas of the full tile size, then writes it at the fixed quality; calls share no state
 * beyond the constructor's fields.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Cuts the tiles out of segment pixels and encodes them as JPEG, white past the segment's edge.
 */
class TileEncoder {

    private final SegmentData source;

    private final AnchorPosition tileSize;

    /**
     * JPEG compression quality from 0 to 1; ImageWriteParam rejects values outside that range when
     * encode sets it.
     */
    private final float quality;

    TileEncoder(SegmentData source, AnchorPosition tileSize, float quality) {
        this.source = source;
        this.tileSize = tileSize;
        this.quality = quality;
    }

    /** The JPEG bytes of the tile at the given column and row of the segment. */
    byte[] encode(int x, int y) throws IOException {
        // Pixel origin of the tile in the segment: column 2 with 512-pixel tiles starts at x =
        // 1024.
        int left = x * tileSize.getWidth();
        int top = y * tileSize.getHeight();
        BufferedImage tile = new BufferedImage(tileSize.getWidth(), tileSize.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = tile.createGraphics();
        try {
            g.setColor(Color.WHITE);
            // Fills the whole tile first, so any part not covered by segment pixels stays white.
            g.fillRect(0, 0, tile.getWidth(), tile.getHeight());
            // Clips the copy at the segment's edge: with a segment 1200 wide, column 2 copies only
            // 176 pixels.
            int width = Math.min(tileSize.getWidth(), source.getWidth() - left);
            int height = Math.min(tileSize.getHeight(), source.getHeight() - top);
            g.drawImage(source.getImage(), 0, 0, width, height, left, top, left + width, top + height, null);
        } finally {
            g.dispose();
        }
        // Takes the first JPEG writer ImageIO lists; next() throws if there is none.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ImageOutputStream out = ImageIO.createImageOutputStream(bytes)) {
            writer.setOutput(out);
            ImageWriteParam param = writer.getDefaultWriteParam();
            // Explicit mode is required before setCompressionQuality, which otherwise throws.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality);
            writer.write(null, new IIOImage(tile, null, null), param);
        } finally {
            writer.dispose();
        }
        return bytes.toByteArray();
    }
}
