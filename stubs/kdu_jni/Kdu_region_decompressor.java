// Stand-in for Kakadu's Java binding (kdu_jni.Kdu_region_decompressor), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Decompresses a region of a resolution level of a codestream into 32 bit ARGB pixels.
 */
public class Kdu_region_decompressor {

    private Kdu_codestream codestream;
    private int discardLevels;

    public boolean Start(Kdu_codestream codestream, Kdu_channel_mapping mapping, int single_component,
            int discard_levels, int max_layers, Kdu_dims region, Kdu_coords expand_numerator,
            Kdu_coords expand_denominator) throws KduException {
        this.codestream = codestream;
        this.discardLevels = discard_levels;
        return true;
    }

    /**
     * Decodes the incomplete region into the buffer, whose first pixel lies at buffer_origin, and
     * empties it; new_region becomes the region decoded.
     *
     * @return false once there is nothing left to decode
     */
    public boolean Process(int[] buffer, Kdu_coords buffer_origin, int row_gap, int suggested_increment,
            int max_region_pixels, Kdu_dims incomplete_region, Kdu_dims new_region) throws KduException {
        if (incomplete_region.Is_empty())
            return false;
        int x = incomplete_region.Access_pos().Get_x(), y = incomplete_region.Access_pos().Get_y();
        int w = incomplete_region.Access_size().Get_x(), h = incomplete_region.Access_size().Get_y();
        BufferedImage image = codestream.decode(discardLevels, new Rectangle(x, y, w, h));
        int offset = (y - buffer_origin.Get_y()) * row_gap + x - buffer_origin.Get_x();
        image.getRGB(0, 0, image.getWidth(), image.getHeight(), buffer, offset, row_gap);
        new_region.Access_pos().Set_x(x);
        new_region.Access_pos().Set_y(y);
        new_region.Access_size().Set_x(image.getWidth());
        new_region.Access_size().Set_y(image.getHeight());
        incomplete_region.Access_size().Set_y(0);
        return true;
    }

    public boolean Finish() throws KduException {
        codestream = null;
        return true;
    }
}
