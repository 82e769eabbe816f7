package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

import com.quatetix.mscope.ems.imaging.virtual.Loadable;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;

/**
 * A DICOM image read from files: a whole-slide pyramid made of several files, or a flat image.
 */
public interface DicomImage extends VirtualSubImage, VirtualImageFile, Loadable {
}
