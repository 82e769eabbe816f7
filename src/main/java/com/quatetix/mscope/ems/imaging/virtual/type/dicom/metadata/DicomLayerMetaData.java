/*
 * Builds the metadata of one DICOM layer file in a single pass. The constructor parses the file
 * without pixel data and reads each required attribute through the DicomFileUtils lookups. It
 * fails with MalformedDicomFileException as soon as an attribute is missing or an integer field is
 * not numeric. From the raw values it derives microns per pixel, apparent magnification, total
 * pixel count and tile counts, then loads one DicomTileMetaData per item of the per-frame
 * functional groups. The class has no setters, and compareTo orders layers largest matrix first so
 * they can be held in sorted sets; the package-private no-argument constructor leaves every field
 * at its default for JSON deserialization.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import static com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomFileUtils.findElement;
import static com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomFileUtils.getIntegerValue;
import static com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomFileUtils.getStringValue;
import static com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomFileUtils.getStringValueFrom;
import static com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomFileUtils.getStringValues;
import static com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomFileUtils.readDicomObject;
import static com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomFileUtils.requireValue;

import annotation.actions.MaybeValue;

import com.quatetix.mscope.common.IntegerUtils;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.MalformedDicomFileException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.dcm4che2.data.DicomElement;
import org.dcm4che2.data.DicomObject;

/**
 * Metadata of a single DICOM layer file.
 */
public class DicomLayerMetaData implements DicomMetaData, Comparable {

	protected final Logger LOGGER = Logger.getLogger(this.getClass());

	private static final long serialVersionUID = 4585785494330885170L;

	private String frameOfReference;
	private String seriesInstanceUid;
	private String sopClassUid;
	private String mediaStorageSopClassUid;
	private String manufacturer;

	private int numberOfTiles;
	private int totalPixelMatrixColumns;
	private int totalPixelMatrixRows;
	private long totalPixelMatrixSize;

	private int tileWidth;
	private int tileHeight;
	private int xTileCount;
	private int yTileCount;

	private double micronsPerPixel;
	private int apparentMagnification;
	private File file;
	private File metaDataFile;

	/**
	 * Filled by readTilesData in the order of the sequence items; getTilesData hands out this same
	 * list, not a copy.
	 */
	private List<DicomTileMetaData> tilesdata = new ArrayList<DicomTileMetaData>();

	private float overlapX;
	private float overlapY;
	/**
	 * -1 marks a layer without a layer number value, the same marker readLayerNumber returns.
	 */
	private int layerNumber = -1;
	private DicomImageType imageType;
	private boolean pixelDataProviderUrlFound;


	@Deprecated
	DicomLayerMetaData() {
		// Used for JSON deserialization
	}

	/**
	 * Parses the Dicom file and instantiates the Dicom Metadata from it
	 */
	DicomLayerMetaData(File file) throws IOException, MalformedDicomFileException {
		this.file = file;
		// Pixel data is not read, so the object holds only attributes.
		DicomObject dcm = readDicomObject(file);

		// Each requireValue throws on a missing element, so the first absent field aborts
		// construction and its name appears in the message.
		seriesInstanceUid = requireValue(getStringValue(dcm, 0x20000E), "SeriesInstanceUID");
		frameOfReference = requireValue(getStringValue(dcm, 0x200052), "FrameOfReferenceUID");
		sopClassUid = requireValue(getStringValue(dcm, 0x080016), "SOPClassUID");
		mediaStorageSopClassUid = requireValue(getStringValue(dcm, 0x020002), "MediaStorageSOPClassUID");
		manufacturer = requireValue(getStringValue(dcm, 0x080070), "Manufacturer");
		numberOfTiles = requireValue(getIntegerValue(dcm, 0x280008), "NumberOfFrames").intValue();
		// PixelSpacing is found along a three-tag path into nested sequence items, not at the top
		// level.
		micronsPerPixel = parseMicronsPerPixel(
				requireValue(getStringValue(dcm, 0x52009229, 0x289110, 0x280030), "PixelSpacing"));
		// Must follow micronsPerPixel, from which it is computed.
		apparentMagnification = computeApparentMagnification(micronsPerPixel);
		totalPixelMatrixColumns = requireValue(getIntegerValue(dcm, 0x480006), "TotalPixelMatrixColumns").intValue();
		totalPixelMatrixRows = requireValue(getIntegerValue(dcm, 0x480007), "TotalPixelMatrixRows").intValue();
		// Columns and rows have to be read first, because the size and the tile counts below are
		// derived from them.
		totalPixelMatrixSize = computeTotalPixelMatrixSize(totalPixelMatrixColumns, totalPixelMatrixRows);
		tileWidth = requireValue(getIntegerValue(dcm, 0x280011), "Columns").intValue();
		tileHeight = requireValue(getIntegerValue(dcm, 0x280010), "Rows").intValue();
		// Unlike the fields above, the layer number is optional.
		layerNumber = readLayerNumber(dcm);

		xTileCount = computeXTileCount(totalPixelMatrixColumns, tileWidth);
		yTileCount = computeYTileCount(totalPixelMatrixRows, tileHeight);
		// All values of the multi-valued image type are kept; DicomImageType derives the flavor
		// that isPartOfVirtualImage and isSecondaryImage switch on.
		String[] imageTypeValues = DicomFileUtils.requireValue(getStringValues(dcm, 0x00080008), "ImageType");
		this.imageType = new DicomImageType(imageTypeValues);
		this.metaDataFile = computeMetaDataFile();
		// Overlap is not read from the file, so tiles are treated as not overlapping.
		overlapX = 0f;
		overlapY = 0f;

		pixelDataProviderUrlFound = getStringValue(dcm, 0x287FE0).isPresent();

		// Runs last, and also throws MalformedDicomFileException when the per-frame sequence or
		// any tile field is missing.
		readTilesData(dcm);
	}

	@JsonIgnore
	private Integer readLayerNumber(DicomObject dcm) throws MalformedDicomFileException {
		// A present but non-numeric value throws instead of falling back to -1.
		MaybeValue<Integer> layerNumber = getIntegerValue(dcm, 0x200013);
		if (layerNumber.isPresent()) {
			return layerNumber.get();
		} else {
			return -1;
		}
	}

	private static double parseMicronsPerPixel(String string) {
		// DICOM pixel spacing is given in millimetres, so multiplying by 1000 gives microns:
		// 0.00025 becomes 0.25. An unparsable value gives -1.0 and therefore -1000.
		return parseDoubleValue(string) * 1000;
	}

	private static double parseDoubleValue(String string) {
		// DICOM separates multiple values with a backslash and only the first is used, so
		// 0.00025\0.0003 gives 0.00025.
		String firstStringValue = string.split("\\\\")[0];
		double value;
		try {
			value = Double.parseDouble(firstStringValue);
		} catch (NumberFormatException e) {
			value = -1.0;
		}
		return value;
	}

	private static int computeApparentMagnification(double micronsPerPixel) {
		// The cast truncates toward zero: 0.25 microns per pixel gives 9.04896 / 0.25 = 36.2, so
		// 36. A spacing of zero divides to infinity, which the cast turns into Integer.MAX_VALUE.
		return (int) (9.04896 / (micronsPerPixel));
	}

	private static long computeTotalPixelMatrixSize(int totalPixelMatrixColumns, int totalPixelMatrixRows) {
		// Widening before multiplying keeps large slides exact, since 100000 × 80000 = 8000000000
		// would overflow an int.
		return (long) totalPixelMatrixColumns * (long) totalPixelMatrixRows;
	}

	private static int computeXTileCount(int totalPixelMatrixColumns, int tileWidth) {
		return IntegerUtils.ceilDiv(totalPixelMatrixColumns, tileWidth);
	}

	private static int computeYTileCount(int totalPixelMatrixRows, int tileHeight) {
		return IntegerUtils.ceilDiv(totalPixelMatrixRows, tileHeight);
	}

	/**
	 * Loads the per-frame tile metadata from the Dicom object.
	 */
	private void readTilesData(DicomObject dcm) throws MalformedDicomFileException {
		// The sequence named in the exception below is looked up only among the top-level
		// elements.
		MaybeValue<DicomElement> tilesDicomElement = findElement(dcm, 0x5200_9230);

		if (!tilesDicomElement.isPresent()) {
			throw new MalformedDicomFileException("Required field can't be found: " + "PerframeFunctionalGroupsSequence");
		}
		DicomElement tilesDicomElements = tilesDicomElement.get();

		// Clearing first keeps a repeated call from appending a second copy of the tiles.
		tilesdata.clear();
		for (int i = 0; i < tilesDicomElements.countItems(); i++) {
			DicomObject tileDicomObject = tilesDicomElements.getDicomObject(i);
			int dimensionIndexValue = NumberUtils.toInt(requireValue(
					getStringValueFrom(dcm, tileDicomObject, 0x00209111, 0x00209157), "DimensionIndexValues"));
			double xOffset = NumberUtils.toDouble(requireValue(
					getStringValueFrom(dcm, tileDicomObject, 0x0048021A, 0x0040072A), "XOffsetInSlideCoordinateSystem"));
			double yOffset = NumberUtils.toDouble(requireValue(
					getStringValueFrom(dcm, tileDicomObject, 0x0048021A, 0x0040073A), "YOffsetInSlideCoordinateSystem"));
			double zOffset = NumberUtils.toDouble(requireValue(
					getStringValueFrom(dcm, tileDicomObject, 0x0048021A, 0x0040074A), "ZOffsetInSlideCoordinateSystem"));
			int columnPosition = NumberUtils.toInt(requireValue(
					getStringValueFrom(dcm, tileDicomObject, 0x0048021A, 0x0048021E), "ColumnPositionInTotal"));
			int rowPosition = NumberUtils.toInt(requireValue(
					getStringValueFrom(dcm, tileDicomObject, 0x0048021A, 0x0048021F), "RowPositionInTotalImagePixelMatrix"));

			DicomTileMetaData tileMetadata = new DicomTileMetaData();
			tileMetadata.setDimensionIndexValue(dimensionIndexValue);
			tileMetadata.setXOffset(xOffset);
			tileMetadata.setYOffset(yOffset);
			tileMetadata.setZOffset(zOffset);
			tileMetadata.setColumnPosition(columnPosition);
			tileMetadata.setRowPosition(rowPosition);
			tilesdata.add(tileMetadata);
		}
	}

	@JsonIgnore
	public DicomTileMetaData getFirstTileMetaData() throws MalformedDicomFileException {
		// The first tile is the first item of the per-frame sequence; an empty tile list throws.
		MaybeValue<DicomTileMetaData> firstTile = findFirstTileMetaData();
		if (firstTile.isPresent()) {
			return firstTile.get();
		}
		throw new MalformedDicomFileException("Unable to retreive tile metadata from " + file.getAbsolutePath());
	}

	private MaybeValue<DicomTileMetaData> findFirstTileMetaData() {
		List<DicomTileMetaData> tilesData = getTilesData();
		if (!tilesData.isEmpty()) {
			return MaybeValue.of(tilesData.iterator().next());
		}
		return MaybeValue.empty();
	}

	/**
	 * Returns the Z offset of the first tile as an integer.
	 */
	public int getZOffsetAsInt() throws MalformedDicomFileException {
		// Only the first tile's Z offset is used; no other tile is consulted.
		DicomTileMetaData tile = getFirstTileMetaData();
		double zOffset = tile.getZOffset();
		return toValidZOffset(zOffset);
	}

	/**
	 * Converts a Z offset to an integer, rejecting fractional values.
	 */
	private static int toValidZOffset(double zOffset) throws MalformedDicomFileException {
		// Any fractional part fails: 3.0 % 1 is 0 and passes, 2.5 % 1 is 0.5 and throws, and NaN
		// also throws because NaN % 1 is NaN.
		if ((zOffset % 1) != 0) {
			throw new MalformedDicomFileException(
					"Dicom Z offset [" + zOffset + "] is not a valid value. It can't be a fractional number.");
		}
		// The cast is exact here because the value is whole; values beyond the int range clamp to
		// its limits.
		int zOffsetAsInt = (int) zOffset;
		return zOffsetAsInt;
	}


	/**
	 * Orders layers by descending total pixel matrix size. Layers of equal size
	 * are ordered by file, so both are kept in sorted sets.
	 */
	public int compareByMatrixSize(DicomLayerMetaData l) {
		// The arguments are swapped so larger layers sort first: with this at 1000 pixels and l at
		// 500, comparing 500 to 1000 gives -1, so this comes first.
		Long mySize = this.getTotalPixelMatrixSize();
		int myCompare = Long.valueOf(l.getTotalPixelMatrixSize()).compareTo(mySize);
		if (myCompare == 0) {
			// Only the same file, or two null files, gives 0.
			return compareFiles(this.getFile(), l.getFile());
		}
		return myCompare;
	}

	private static int compareFiles(File a, File b) {
		if (a == null || b == null) {
			// A null file sorts before any non-null file.
			return a == b ? 0 : (a == null ? -1 : 1);
		}
		return a.compareTo(b);
	}

	public String getFrameOfReference() {
		return frameOfReference;
	}

	public String getSeriesInstanceUid() {
		return seriesInstanceUid;
	}

	public String getSopClassUid() {
		return sopClassUid;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public long getTotalPixelMatrixSize() {
		return totalPixelMatrixSize;
	}

	public int getTotalPixelMatrixColumns() {
		return totalPixelMatrixColumns;
	}

	public int getTotalPixelMatrixRows() {
		return totalPixelMatrixRows;
	}

	/** The number of pixel columns of the layer, by which layers of one level are known. */
	@JsonIgnore
	public int getColumnCount() {
		return totalPixelMatrixColumns;
	}

	public boolean isPixelDataProviderUrlFound() {
		return pixelDataProviderUrlFound;
	}

	public int getTileWidth() {
		return tileWidth;
	}

	public int getTileHeight() {
		return tileHeight;
	}

	public float getOverlapX() {
		return overlapX;
	}

	public float getOverlapY() {
		return overlapY;
	}

	public File getFile() {
		return file;
	}

	public int getXTileCount() {
		return xTileCount;
	}

	public int getYTileCount() {
		return yTileCount;
	}

	public List<DicomTileMetaData> getTilesData() {
		// Returns the live list, so changes made by callers alter this layer's tiles.
		return tilesdata;
	}

	public int getNumberOfTiles() {
		return numberOfTiles;
	}

	public double getMicronsPerPixel() {
		return micronsPerPixel;
	}

	public int getApparentMagnification() {
		return apparentMagnification;
	}

	public DicomImageType getImageType() {
		return imageType;
	}

	public File getMetaDataFile() {
		return metaDataFile;
	}

	public int getLayerNumber() {
		return layerNumber;
	}

	@Override
	public File computeMetaDataFile() {
		// The dcmmetadata extension passed here is the one that dcmMetaDataPattern in
		// DicomFileUtils matches.
		return MetaDataFiles.getMetaDataFile(file, "dcmmetadata");
	}

	@Override
	public String toString() {
		return "DicomLayerMetaData{" + "frameOfReference='" + frameOfReference + '\'' + ", seriesInstanceUid='"
				+ seriesInstanceUid + '\'' + ", sopClassUid='" + sopClassUid + '\'' + ", mediaStorageSopClassUid='"
				+ mediaStorageSopClassUid + '\'' + ", manufacturer='" + manufacturer + '\'' + ", numberOfTiles="
				+ numberOfTiles + ", totalPixelMatrixColumns=" + totalPixelMatrixColumns + ", totalPixelMatrixRows="
				+ totalPixelMatrixRows + ", totalPixelMatrixSize=" + totalPixelMatrixSize + ", tileWidth=" + tileWidth
				+ ", tileHeight=" + tileHeight + ", xTileCount=" + xTileCount + ", yTileCount=" + yTileCount
				+ ", micronsPerPixel=" + micronsPerPixel + ", apparentMagnification=" + apparentMagnification
				+ ", file=" + file + ", metaDataFile=" + metaDataFile + ", tilesdata=" + tilesdata + ", overlapX="
				+ overlapX + ", overlapY=" + overlapY + ", layerNumber=" + layerNumber + ", imageType=" + imageType
				+ ", pixelDataProviderUrlFound=" + pixelDataProviderUrlFound + '}';
	}

	@Override
	public int compareTo(Object o) {
		// Comparable is used raw here, so an argument of any other type throws ClassCastException.
		return this.compareByMatrixSize((DicomLayerMetaData) o);
	}

}
