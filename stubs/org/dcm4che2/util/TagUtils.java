// Stand-in for dcm4che2 (org.dcm4che2.util.TagUtils), which Maven Central does not serve.
package org.dcm4che2.util;

/**
 * Formatting of DICOM tags.
 */
public class TagUtils {

    /** The tag as "(gggg,eeee)". */
    public static String toString(int tag) {
        return String.format("(%04X,%04X)", tag >>> 16, tag & 0xFFFF);
    }
}
