package com.quatetix.mscope.ems.imaging.virtual;

/**
 * An image made of other images, each opened from a file of its own
 * (for example the NDPI scans of an NDPIS set).
 */
public interface FileBackedImage {

	Iterable<? extends VirtualSubImage> getImages();
}
