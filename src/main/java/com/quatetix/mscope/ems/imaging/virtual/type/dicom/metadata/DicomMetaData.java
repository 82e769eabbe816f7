package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import java.io.File;
import java.io.Serializable;

/**
 * Metadata of a DICOM slide or of one of its files, kept in a JSON file next to the DICOM files.
 */
public interface DicomMetaData extends Serializable {

	/** The JSON file that holds this metadata. */
	File computeMetaDataFile();
}
