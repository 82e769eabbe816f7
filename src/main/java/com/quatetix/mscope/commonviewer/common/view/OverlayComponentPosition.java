package com.quatetix.mscope.commonviewer.common.view;

/**
 * Where a component lies over another: at a side or a corner.
 */
public enum OverlayComponentPosition {
	N, NE, E, SE, S, SW, W
}
