// Stand-in for dcm4che2 (org.dcm4che2.imageio.plugins.dcm.DicomImageReaderSpi), which Maven Central does not serve.
package org.dcm4che2.imageio.plugins.dcm;

import java.io.IOException;
import java.util.Locale;

import javax.imageio.ImageReader;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Registers the DICOM image reader with ImageIO under the format name "DICOM"
 * (META-INF/services/javax.imageio.spi.ImageReaderSpi).
 */
public class DicomImageReaderSpi extends ImageReaderSpi {

    public DicomImageReaderSpi() {
        super("dcm4che2 stand-in", "2", new String[] {"DICOM", "dicom"}, new String[] {"dcm"},
                new String[] {"application/dicom"}, DicomImageReader.class.getName(), new Class<?>[] {ImageInputStream.class},
                null, false, null, null, null, null, false, null, null, null, null);
    }

    @Override
    public boolean canDecodeInput(Object source) throws IOException {
        if (!(source instanceof ImageInputStream))
            return false;
        ImageInputStream in = (ImageInputStream) source;
        byte[] prefix = new byte[132];
        in.mark();
        try {
            in.readFully(prefix);
        } catch (IOException e) {
            return false;
        } finally {
            in.reset();
        }
        return prefix[128] == 'D' && prefix[129] == 'I' && prefix[130] == 'C' && prefix[131] == 'M';
    }

    @Override
    public ImageReader createReaderInstance(Object extension) {
        return new DicomImageReader(this);
    }

    @Override
    public String getDescription(Locale locale) {
        return "DICOM image reader (dcm4che2 stand-in)";
    }
}
