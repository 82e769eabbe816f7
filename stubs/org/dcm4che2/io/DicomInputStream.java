// Stand-in for dcm4che2 (org.dcm4che2.io.DicomInputStream), which Maven Central does not serve.
package org.dcm4che2.io;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;
import org.dcm4che2.data.ElementDictionary;
import org.dcm4che2.data.Tag;

/**
 * Reads a DICOM Part 10 file: the 128 byte preamble, "DICM", the file meta information (group
 * 0002, explicit VR little endian), then the data set in the transfer syntax the meta information
 * names: implicit VR little endian, or explicit VR little endian (also for the encapsulated
 * JPEG syntaxes). Sequences and items of defined and undefined length are read into nested
 * objects, encapsulated pixel data into its fragments.
 */
public class DicomInputStream extends FilterInputStream {

    private static final String IMPLICIT_VR_LITTLE_ENDIAN = "1.2.840.10008.1.2";
    private static final String EXPLICIT_VR_BIG_ENDIAN = "1.2.840.10008.1.2.2";
    private static final String DEFLATED = "1.2.840.10008.1.2.1.99";
    private static final long UNDEFINED = 0xFFFFFFFFL;
    private static final List<String> LONG_VRS = Arrays.asList("OB", "OD", "OF", "OL", "OV", "OW", "SQ", "SV",
            "UC", "UN", "UR", "UT", "UV");

    private long pos;
    private DicomObject fileMetaInformation;
    private StopTagInputHandler handler;

    public DicomInputStream(File file) throws IOException {
        this(new FileInputStream(file));
    }

    public DicomInputStream(InputStream in) {
        super(new BufferedInputStream(in));
    }

    public void setHandler(StopTagInputHandler handler) {
        this.handler = handler;
    }

    public DicomObject readFileMetaInformation() throws IOException {
        if (fileMetaInformation == null) {
            // A stream without the 128 byte preamble and the DICM prefix is refused here, whereas
            // dcm4che2's stream also reads a bare data set and guesses its transfer syntax.
            byte[] preamble = readBytes(132);
            if (preamble[128] != 'D' || preamble[129] != 'I' || preamble[130] != 'C' || preamble[131] != 'M')
                throw new IOException("Not a DICOM file: no DICM prefix");
            fileMetaInformation = new DicomObject();
            in.mark(12);
            while (true) {
                long start = pos;
                int group = readUShort();
                in.reset();
                pos = start;
                if (group != 0x0002)
                    break;
                fileMetaInformation.add(readElement(true));
                in.mark(12);
            }
        }
        return fileMetaInformation;
    }

    /**
     * The whole data set, with the file meta information, up to the stop tag if a handler is set.
     */
    public DicomObject readDicomObject() throws IOException {
        DicomObject meta = readFileMetaInformation();
        DicomElement syntax = meta.get(Tag.TransferSyntaxUID);
        String ts = syntax == null ? IMPLICIT_VR_LITTLE_ENDIAN : syntax.getString(null, false);
        // Explicit VR big endian and deflated data sets are refused here, though dcm4che2 reads
        // both.
        if (ts.equals(EXPLICIT_VR_BIG_ENDIAN) || ts.equals(DEFLATED))
            throw new IOException("Transfer syntax " + ts + " is not supported");
        boolean explicit = !ts.equals(IMPLICIT_VR_LITTLE_ENDIAN);
        DicomObject dcm = new DicomObject();
        for (DicomElement e : meta)
            dcm.add(e);
        while (true) {
            in.mark(4);
            int tag;
            try {
                tag = readTag();
            } catch (EOFException e) {
                break;
            }
            in.reset();
            pos -= 4;
            if (handler != null && !handler.readValue(tag))
                break;
            dcm.add(readElement(explicit));
        }
        return dcm;
    }

    private DicomElement readElement(boolean explicit) throws IOException {
        int tag = readTag();
        String vr;
        long length;
        if (explicit) {
            vr = new String(readBytes(2), "US-ASCII");
            if (LONG_VRS.contains(vr)) {
                readBytes(2);
                length = readUInt();
            } else {
                length = readUShort();
            }
        } else {
            length = readUInt();
            vr = ElementDictionary.vrOf(tag);
            if (vr == null)
                vr = length == UNDEFINED ? "SQ" : "UN";
        }
        if (tag == Tag.PixelData && length == UNDEFINED)
            return new DicomElement(tag, vr, null, readFragments());
        if (vr.equals("SQ") || length == UNDEFINED)
            return new DicomElement(tag, "SQ", readItems(explicit, length), null);
        return new DicomElement(tag, vr, readBytes(length));
    }

    private List<DicomObject> readItems(boolean explicit, long length) throws IOException {
        List<DicomObject> items = new ArrayList<DicomObject>();
        long end = length == UNDEFINED ? Long.MAX_VALUE : pos + length;
        while (pos < end) {
            int tag = readTag();
            long itemLength = readUInt();
            if (tag == Tag.SequenceDelimitationItem)
                break;
            if (tag != Tag.Item)
                throw new IOException("Expected an item in a sequence, found " + Integer.toHexString(tag));
            DicomObject item = new DicomObject();
            long itemEnd = itemLength == UNDEFINED ? Long.MAX_VALUE : pos + itemLength;
            while (pos < itemEnd) {
                in.mark(8);
                int next = readTag();
                if (next == Tag.ItemDelimitationItem) {
                    readUInt();
                    break;
                }
                in.reset();
                pos -= 4;
                item.add(readElement(explicit));
            }
            items.add(item);
        }
        return items;
    }

    private List<byte[]> readFragments() throws IOException {
        List<byte[]> fragments = new ArrayList<byte[]>();
        while (true) {
            int tag = readTag();
            long length = readUInt();
            if (tag == Tag.SequenceDelimitationItem)
                return fragments;
            fragments.add(readBytes(length));
        }
    }

    private int readTag() throws IOException {
        return readUShort() << 16 | readUShort();
    }

    private int readUShort() throws IOException {
        byte[] b = readBytes(2);
        return (b[0] & 0xFF) | (b[1] & 0xFF) << 8;
    }

    private long readUInt() throws IOException {
        byte[] b = readBytes(4);
        return (b[0] & 0xFFL) | (b[1] & 0xFFL) << 8 | (b[2] & 0xFFL) << 16 | (b[3] & 0xFFL) << 24;
    }

    private byte[] readBytes(long length) throws IOException {
        byte[] b = new byte[(int) length];
        int n = 0;
        while (n < b.length) {
            int r = in.read(b, n, b.length - n);
            if (r < 0)
                throw new EOFException();
            n += r;
        }
        pos += length;
        return b;
    }
}
