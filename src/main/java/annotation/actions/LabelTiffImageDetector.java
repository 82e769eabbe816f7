/*
 * Chooses LabelTiffImage for a TIFF file when the XMP packet of its first directory contains an
 * iScan element, and creates a new LabelTiffImage for it.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImage;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImageRegistry;
import com.sun.media.jai.codec.TIFFField;

import java.util.regex.Matcher;

final class LabelTiffImageDetector extends TiffImageRegistry.Factory {
    @Override
    public boolean accepts(Iterable<TIFFDirectory2GB> dirs) {
        // Only the first directory is checked; an empty iterable makes next() throw
        // NoSuchElementException.
        TIFFDirectory2GB dir = dirs.iterator().next();
        // tag 700 holds the XMP packet
        TIFFField idField = dir.getField(700);
        if (idField != null) {
            // The bytes are decoded with the platform default charset.
            String xml = new String(idField.getAsBytes());
            Matcher matcher = LabelTiffImage.labelPattern().matcher(xml);
            // find() looks anywhere in the packet, not only at its start.
            return matcher.find();
        }
        return false;
    }

    @Override
    protected TiffImage createImage() {
        return new LabelTiffImage();
    }

}
