/*
 * Each factor counts square micrometres per unit, and toString gives the symbol: 2,500,000 square
 * micrometres divided by MILLIMETER's factor is 2.5.
 */
package com.quatetix.mscope.common.media.math;

/**
 * Units of area, counted in square micrometres.
 */
public enum AreaUnit implements Unit {
	MICROMETER(1, "\u00b5m\u00b2"), MILLIMETER(1000000, "mm\u00b2");

	private final double factor;
	private final String symbol;

	AreaUnit(double factor, String symbol) {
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
