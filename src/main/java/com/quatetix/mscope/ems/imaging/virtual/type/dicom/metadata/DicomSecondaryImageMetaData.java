package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import com.quatetix.mscope.common.media.SubImageType;

import java.io.File;
import java.io.Serializable;

/**
 * A label or macro image of a DICOM slide: its type and the file that holds it.
 */
public class DicomSecondaryImageMetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private SubImageType type;
	private File file;

	@Deprecated
	DicomSecondaryImageMetaData() {
		// Used for JSON deserialization
	}

	public DicomSecondaryImageMetaData(SubImageType type, File file) {
		this.type = type;
		this.file = file;
	}

	public SubImageType getType() {
		return type;
	}

	public File getFile() {
		return file;
	}
}
