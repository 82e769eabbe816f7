package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * The image type (0008,0008) of a DICOM file; its third value tells what the image shows.
 */
public class DicomImageType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * What an image of a slide shows: a level of the slide, its label or the whole slide.
	 */
	public enum ImageFlavor {
		VOLUME, LABEL, LOCALIZER, OTHER
	}

	private String[] values;

	@Deprecated
	DicomImageType() {
		// Used for JSON deserialization
	}

	public DicomImageType(String[] values) {
		this.values = values;
	}

	public String[] getValues() {
		return values;
	}

	/** The flavor named by the third value; OVERVIEW is the localizer of newer files. */
	@JsonIgnore
	public ImageFlavor getFlavor() {
		String flavor = values.length > 2 ? values[2].trim().toUpperCase() : "";
		if (flavor.equals("OVERVIEW"))
			return ImageFlavor.LOCALIZER;
		for (ImageFlavor f : ImageFlavor.values())
			if (f.name().equals(flavor))
				return f;
		return ImageFlavor.OTHER;
	}
}
