package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import java.io.Serializable;

/**
 * Position of one frame (tile) of a DICOM layer, from its per-frame functional group.
 */
public class DicomTileMetaData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int dimensionIndexValue;
	private double xOffset;
	private double yOffset;
	private double zOffset;
	private int columnPosition;
	private int rowPosition;

	public int getDimensionIndexValue() {
		return dimensionIndexValue;
	}

	public void setDimensionIndexValue(int dimensionIndexValue) {
		this.dimensionIndexValue = dimensionIndexValue;
	}

	/** X offset in the slide coordinate system, in millimetres. */
	public double getXOffset() {
		return xOffset;
	}

	public void setXOffset(double xOffset) {
		this.xOffset = xOffset;
	}

	public double getYOffset() {
		return yOffset;
	}

	public void setYOffset(double yOffset) {
		this.yOffset = yOffset;
	}

	public double getZOffset() {
		return zOffset;
	}

	public void setZOffset(double zOffset) {
		this.zOffset = zOffset;
	}

	/** Column of the frame's first pixel in the total pixel matrix, from 1. */
	public int getColumnPosition() {
		return columnPosition;
	}

	public void setColumnPosition(int columnPosition) {
		this.columnPosition = columnPosition;
	}

	/** Row of the frame's first pixel in the total pixel matrix, from 1. */
	public int getRowPosition() {
		return rowPosition;
	}

	public void setRowPosition(int rowPosition) {
		this.rowPosition = rowPosition;
	}
}
