package com.quatetix.mscope.ems.imaging.virtual;

/**
 * A level of a slide that is read as an image of its own, with the margins by which its
 * tiles may lie off their grid.
 */
public interface VirtualImage {

	int getMarginLeft();

	int getMarginTop();

	int getMarginRight();

	int getMarginBottom();
}
