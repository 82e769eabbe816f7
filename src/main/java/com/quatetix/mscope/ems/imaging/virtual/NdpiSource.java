package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;

import shared.MetadataBase;

/**
 * One Hamamatsu NDPI scan as the scans of an NDPIS set use it: a file backed image with
 * sub-images, a focus range, pixel size, geometry and metadata.
 */
public interface NdpiSource extends VirtualSubImage, VirtualImageFile, Loadable {

	int getMaxFocus();

	double getPixelSize();

	MetadataBase getMetadata();

	/** The physical make-up of the scan: its image, of the kind the scan is, and its layers. */
	ImageGeometry getGeometry();

	/** Forgets the descriptions of the tiles, to be made anew from the reader's current settings. */
	void resetTiles();
}
