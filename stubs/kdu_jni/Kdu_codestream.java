// Stand-in for Kakadu's Java binding (kdu_jni.Kdu_codestream), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import com.github.jaiimageio.jpeg2000.J2KImageReadParam;

/**
 * A JPEG 2000 codestream: its size and number of wavelet levels, read from its SIZ and COD markers;
 * regions of its resolution levels are decoded by jai-imageio's reader.
 */
public class Kdu_codestream {

    ImageReader reader;
    private ImageInputStream input;
    private int levels;

    public void Create(Kdu_compressed_source source) throws KduException {
        try {
            levels = readDecompositionLevels(source);
            input = ImageIO.createImageInputStream(source.file);
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext())
                throw new IOException("Not a JPEG 2000 file: " + source.file);
            reader = readers.next();
            reader.setInput(input);
        } catch (IOException e) {
            throw Kdu_global.error(e);
        }
    }

    /** The number of wavelet decomposition levels, from the COD marker of the main header. */
    private static int readDecompositionLevels(Kdu_compressed_source source) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(source.file, "r")) {
            byte[] head = new byte[(int) Math.min(in.length(), 65536)];
            in.readFully(head);
            for (int i = 0; i + 3 < head.length; i++) {
                // SOC followed by SIZ starts the codestream
                if ((head[i] & 0xFF) == 0xFF && head[i + 1] == 0x4F && (head[i + 2] & 0xFF) == 0xFF && head[i + 3] == 0x51) {
                    for (int p = i + 2; p + 9 < head.length; p += 2 + ((head[p + 2] & 0xFF) << 8 | head[p + 3] & 0xFF)) {
                        if ((head[p] & 0xFF) == 0xFF && head[p + 1] == 0x52)
                            return head[p + 9] & 0xFF;
                    }
                }
            }
        }
        throw new IOException("No COD marker in " + source.file);
    }

    /** The size of the image at full resolution. */
    public void Get_dims(int comp_idx, Kdu_dims dims) throws KduException {
        try {
            dims.Access_pos().Set_x(0);
            dims.Access_pos().Set_y(0);
            dims.Access_size().Set_x(reader.getWidth(0));
            dims.Access_size().Set_y(reader.getHeight(0));
        } catch (IOException e) {
            throw Kdu_global.error(e);
        }
    }

    public int Get_min_dwt_levels() {
        return levels;
    }

    /** Decodes a region, given in the coordinates of the level that discards the given number of levels. */
    BufferedImage decode(int discardLevels, Rectangle region) throws KduException {
        try {
            ImageReadParam param = reader.getDefaultReadParam();
            ((J2KImageReadParam) param).setResolution(levels - discardLevels);
            param.setSourceRegion(region);
            return reader.read(0, param);
        } catch (IOException | RuntimeException e) {
            throw Kdu_global.error(e);
        }
    }

    public void Destroy() {
        try {
            if (reader != null)
                reader.dispose();
            if (input != null)
                input.close();
        } catch (IOException e) {
            // nothing left to release
        }
        reader = null;
        input = null;
    }
}
