// Stand-in for dcm4che2 (org.dcm4che2.data.Tag), which Maven Central does not serve.
package org.dcm4che2.data;

/**
 * The DICOM tags that the project names, as (group << 16 | element).
 */
public class Tag {

    public static final int MediaStorageSOPClassUID = 0x00020002;
    public static final int TransferSyntaxUID = 0x00020010;
    public static final int SpecificCharacterSet = 0x00080005;
    public static final int Rows = 0x00280010;
    public static final int Columns = 0x00280011;
    public static final int PixelData = 0x7FE00010;
    public static final int Item = 0xFFFEE000;
    public static final int ItemDelimitationItem = 0xFFFEE00D;
    public static final int SequenceDelimitationItem = 0xFFFEE0DD;
}
