// Stand-in for dcm4che2 (org.dcm4che2.data.DicomElement), which Maven Central does not serve.
package org.dcm4che2.data;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * One element of a DICOM data set, read in little endian: a value, a sequence of items, or the
 * fragments of encapsulated pixel data.
 */
public class DicomElement {

    private final int tag;
    private final String vr;
    private final byte[] value;
    private final List<DicomObject> items;
    private final List<byte[]> fragments;

    /** An element with a value. */
    public DicomElement(int tag, String vr, byte[] value) {
        this(tag, vr, value, null, null);
    }

    /** A sequence (items) or encapsulated pixel data (fragments). */
    public DicomElement(int tag, String vr, List<DicomObject> items, List<byte[]> fragments) {
        this(tag, vr, null, items, fragments);
    }

    private DicomElement(int tag, String vr, byte[] value, List<DicomObject> items, List<byte[]> fragments) {
        this.tag = tag;
        this.vr = vr;
        this.value = value;
        this.items = items;
        this.fragments = fragments;
    }

    public int tag() {
        return tag;
    }

    public boolean hasItems() {
        return items != null || fragments != null;
    }

    public boolean hasDicomObjects() {
        return items != null;
    }

    public boolean hasFragments() {
        return fragments != null;
    }

    public int countItems() {
        return items != null ? items.size() : fragments != null ? fragments.size() : 0;
    }

    public DicomObject getDicomObject(int index) {
        return items.get(index);
    }

    /** The raw value. */
    public byte[] getBytes() {
        return value;
    }

    /** A fragment of encapsulated pixel data; fragment 0 is the basic offset table. */
    public byte[] getFragment(int index) {
        return fragments.get(index);
    }

    /** The first value, as text; null for binary and sequence elements. */
    public String getString(SpecificCharacterSet cs, boolean cache) {
        String[] values = getStrings(cs, cache);
        return values == null || values.length == 0 ? null : values[0];
    }

    /** All values, as text; null for binary and sequence elements. */
    public String[] getStrings(SpecificCharacterSet cs, boolean cache) {
        if (value == null)
            return null;
        ByteBuffer in = ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN);
        List<String> values = new ArrayList<String>();
        switch (vr) {
        case "US":
            while (in.remaining() >= 2)
                values.add(String.valueOf(in.getShort() & 0xFFFF));
            break;
        case "SS":
            while (in.remaining() >= 2)
                values.add(String.valueOf(in.getShort()));
            break;
        case "UL":
            while (in.remaining() >= 4)
                values.add(String.valueOf(in.getInt() & 0xFFFFFFFFL));
            break;
        case "SL":
            while (in.remaining() >= 4)
                values.add(String.valueOf(in.getInt()));
            break;
        case "FL":
            while (in.remaining() >= 4)
                values.add(String.valueOf(in.getFloat()));
            break;
        case "FD":
            while (in.remaining() >= 8)
                values.add(String.valueOf(in.getDouble()));
            break;
        case "OB":
        case "OW":
        case "OF":
        case "UN":
            return null;
        default:
            String text = cs != null ? cs.decode(value) : new SpecificCharacterSet(null).decode(value);
            boolean single = vr.equals("LT") || vr.equals("ST") || vr.equals("UT");
            for (String part : single ? new String[] {text} : text.split("\\\\", -1))
                values.add(part.replaceAll("^ +|[ \\u0000]+$", ""));
        }
        return values.toArray(new String[values.size()]);
    }
}
