package com.quatetix.mscope.common.media;

/**
 * How a slide's measurements are shown: the unit, and plain or scientific notation.
 */
public enum NumberFormatting {
	MICROMETERS, MICROMETERS_SCIENTIFIC, MILLIMETERS, MILLIMETERS_SCIENTIFIC, BEST_FIT_SCIENTIFIC
}
