package com.quatetix.mscope.ems.imaging.virtual;

/**
 * An image file that lists other images, each opened from a file of its own
 * (for example the NDPI scans of an NDPIS set).
 */
public interface FileBackedImage extends VirtualImageFile {

	Iterable<? extends VirtualSubImage> getImages();
}
