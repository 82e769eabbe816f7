package com.quatetix.mscope.commonviewer.common.basic;

/**
 * Where an overlay of an image display is painted: on the screen, into an exported image (of the region, or of the
 * whole view), or onto a printed page.
 */
public enum RenderingTarget {
	SCREEN, EXPORT, EXPORT_ALL, PRINT
}
