package com.quatetix.mscope.common.media.math;

/**
 * A unit of measurement: how many micrometres (or square micrometres) one unit holds.
 */
public interface Unit {

	double factor();
}
