package com.quatetix.mscope.ems.imaging.virtual.type.dicom;

/**
 * Thrown when a DICOM file lacks an element the slide reader needs, or holds a value it cannot use.
 */
public class MalformedDicomFileException extends Exception {

	private static final long serialVersionUID = 1L;

	public MalformedDicomFileException(String message) {
		super(message);
	}
}
