// Stand-in for Kakadu's Java binding (kdu_jni.Kdu_codestream), which Maven Central does not serve; the decoding is handed on to jai-imageio's JPEG 2000 reader.
package kdu_jni;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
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
    private Kdu_compressed_source source;
    private int levels;
    private int width;
    private int height;

    public synchronized void Create(Kdu_compressed_source source) throws KduException {
        this.source = source;
        try {
            input = source.open();
            readMainHeader(input);
            Iterator<ImageReader> readers = ImageIO.getImageReaders(input);
            if (!readers.hasNext())
                throw new IOException("Not a JPEG 2000 codestream: " + source.file);
            reader = readers.next();
            reader.setInput(input);
        } catch (IOException e) {
            throw Kdu_global.error(e);
        }
    }

    /** The size, from the SIZ marker, and the number of wavelet decomposition levels, from the COD marker. */
    private void readMainHeader(ImageInputStream in) throws IOException {
        byte[] head = new byte[65536];
        int read = 0;
        for (int n; read < head.length && (n = in.read(head, read, head.length - read)) > 0; )
            read += n;
        in.seek(0);
        for (int i = 0; i + 3 < read; i++) {
            // SOC followed by SIZ starts the codestream
            if ((head[i] & 0xFF) == 0xFF && head[i + 1] == 0x4F && (head[i + 2] & 0xFF) == 0xFF && head[i + 3] == 0x51) {
                width = readInt(head, i + 8) - readInt(head, i + 16);
                height = readInt(head, i + 12) - readInt(head, i + 20);
                for (int p = i + 2; p + 9 < read; p += 2 + ((head[p + 2] & 0xFF) << 8 | head[p + 3] & 0xFF)) {
                    if ((head[p] & 0xFF) == 0xFF && head[p + 1] == 0x52) {
                        levels = head[p + 9] & 0xFF;
                        return;
                    }
                }
            }
        }
        throw new IOException("No COD marker in the first " + read + " bytes");
    }

    /** The size of the image at full resolution, from the SIZ marker. */
    public void Get_dims(int comp_idx, Kdu_dims dims) throws KduException {
        dims.Access_pos().Set_x(0);
        dims.Access_pos().Set_y(0);
        dims.Access_size().Set_x(width);
        dims.Access_size().Set_y(height);
    }

    private static int readInt(byte[] b, int at) {
        return (b[at] & 0xFF) << 24 | (b[at + 1] & 0xFF) << 16 | (b[at + 2] & 0xFF) << 8 | b[at + 3] & 0xFF;
    }

    public int Get_min_dwt_levels() {
        return levels;
    }

    /** Decodes a region, given in the coordinates of the level that discards the given number of levels. */
    synchronized BufferedImage decode(int discardLevels, Rectangle region) throws KduException {
        try {
            if (source instanceof Kdu_cache) {
                // a cache reads as the codestream of the databins it holds now
                Destroy();
                Create(source);
            }
            ImageReadParam param = reader.getDefaultReadParam();
            ((J2KImageReadParam) param).setResolution(levels - discardLevels);
            param.setSourceRegion(region);
            return reader.read(0, param);
        } catch (IOException | RuntimeException e) {
            throw Kdu_global.error(e);
        }
    }

    public synchronized void Destroy() {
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
