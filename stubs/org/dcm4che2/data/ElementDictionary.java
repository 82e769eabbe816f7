// Stand-in for dcm4che2 (org.dcm4che2.data.ElementDictionary), which Maven Central does not serve.
package org.dcm4che2.data;

import java.util.HashMap;
import java.util.Map;

/**
 * Names and value representations of the DICOM elements that the slide readers look at; other
 * elements are unknown (their value representation then comes from the file, or is taken as text).
 */
public class ElementDictionary {

    private static final String UNKNOWN = "?";

    private static final Map<Integer, String[]> ENTRIES = new HashMap<Integer, String[]>();

    static {
        add(0x00020002, "UI", "Media Storage SOP Class UID");
        add(0x00020010, "UI", "Transfer Syntax UID");
        add(0x00080005, "CS", "Specific Character Set");
        add(0x00080008, "CS", "Image Type");
        add(0x00080016, "UI", "SOP Class UID");
        add(0x00080070, "LO", "Manufacturer");
        add(0x0020000E, "UI", "Series Instance UID");
        add(0x00200013, "IS", "Instance Number");
        add(0x00200052, "UI", "Frame of Reference UID");
        add(0x00209111, "SQ", "Frame Content Sequence");
        add(0x00209157, "UL", "Dimension Index Values");
        add(0x00280002, "US", "Samples per Pixel");
        add(0x00280004, "CS", "Photometric Interpretation");
        add(0x00280006, "US", "Planar Configuration");
        add(0x00280008, "IS", "Number of Frames");
        add(0x00280010, "US", "Rows");
        add(0x00280011, "US", "Columns");
        add(0x00280030, "DS", "Pixel Spacing");
        add(0x00280100, "US", "Bits Allocated");
        add(0x00280101, "US", "Bits Stored");
        add(0x00280102, "US", "High Bit");
        add(0x00280103, "US", "Pixel Representation");
        add(0x00289110, "SQ", "Pixel Measures Sequence");
        add(0x00287FE0, "UR", "Pixel Data Provider URL");
        add(0x0040072A, "DS", "X Offset in Slide Coordinate System");
        add(0x0040073A, "DS", "Y Offset in Slide Coordinate System");
        add(0x0040074A, "DS", "Z Offset in Slide Coordinate System");
        add(0x00480006, "UL", "Total Pixel Matrix Columns");
        add(0x00480007, "UL", "Total Pixel Matrix Rows");
        add(0x0048021A, "SQ", "Plane Position (Slide) Sequence");
        add(0x0048021E, "SL", "Column Position In Total Image Pixel Matrix");
        add(0x0048021F, "SL", "Row Position In Total Image Pixel Matrix");
        add(0x52009229, "SQ", "Shared Functional Groups Sequence");
        add(0x52009230, "SQ", "Per-frame Functional Groups Sequence");
        add(0x7FE00010, "OB", "Pixel Data");
    }

    private static void add(int tag, String vr, String name) {
        ENTRIES.put(tag, new String[] {vr, name});
    }

    public static String getUnkown() {
        return UNKNOWN;
    }

    static String nameOf(int tag) {
        String[] entry = ENTRIES.get(tag);
        return entry == null ? UNKNOWN : entry[1];
    }

    /** The value representation of an element of an implicit VR data set, or null if unknown. */
    public static String vrOf(int tag) {
        String[] entry = ENTRIES.get(tag);
        return entry == null ? null : entry[0];
    }
}
