package com.quatetix.mscope.commonviewer.common.basic;

/**
 * Where an image display is painted.
 */
public enum RenderingTarget {
	SCREEN, PRINT
}
