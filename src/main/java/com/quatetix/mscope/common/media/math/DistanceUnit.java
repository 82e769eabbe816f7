/*
 * Each factor counts micrometres per unit, and toString gives the symbol: 2,500 micrometres
 * divided by MILLIMETER's factor is 2.5.
 */
package com.quatetix.mscope.common.media.math;

/**
 * Units of distance, counted in micrometres.
 */
public enum DistanceUnit implements Unit {
	MICROMETER(1, "\u00b5m"), MILLIMETER(1000, "mm");

	private final double factor;
	private final String symbol;

	DistanceUnit(double factor, String symbol) {
		this.factor = factor;
		this.symbol = symbol;
	}

	public double factor() {
		return factor;
	}

	@Override
	public String toString() {
		return symbol;
	}
}
