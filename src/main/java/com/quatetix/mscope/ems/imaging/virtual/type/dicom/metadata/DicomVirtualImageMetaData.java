package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * The index of a DICOM whole-slide image: the files of a directory that hold its levels (those of
 * one series and frame of reference, the largest first), with their metadata files, and its label
 * and macro images. It is kept in a {@code .dcmindex} JSON file named after the level files.
 */
public class DicomVirtualImageMetaData implements DicomMetaData {

	private static final long serialVersionUID = 1L;

	private String infoDirectory;
	private String seriesInstanceUid;
	private String frameOfReference;
	private final SortedSet<File> layerFiles = new TreeSet<File>();
	private final SortedSet<File> layerInfo = new TreeSet<File>();
	private final List<DicomSecondaryImageMetaData> secondaryImages = new ArrayList<DicomSecondaryImageMetaData>();
	private File metaDataFile;

	@Deprecated
	DicomVirtualImageMetaData() {
		// Used for JSON deserialization
	}

	DicomVirtualImageMetaData(File directory) {
		this.infoDirectory = directory.getAbsolutePath();
	}

	/**
	 * Adds a layer file: as a label or macro image, as a level when it belongs to the series of
	 * the first level added, else not at all.
	 */
	void addLayer(DicomLayerMetaData layer) {
		if (DicomFileUtils.isSecondaryImage(layer)) {
			DicomFileUtils.addSecondaryImage(layer, secondaryImages);
			return;
		}
		boolean isMainLayer = layerFiles.isEmpty();
		if (!DicomFileUtils.isPartOfVirtualImage(layer, isMainLayer, seriesInstanceUid, frameOfReference))
			return;
		if (isMainLayer) {
			seriesInstanceUid = layer.getSeriesInstanceUid();
			frameOfReference = layer.getFrameOfReference();
		}
		layerFiles.add(layer.getFile());
		layerInfo.add(layer.getMetaDataFile());
	}

	/** Names the index file after the level files, once all are added. */
	void finish() {
		metaDataFile = new File(infoDirectory, DicomFileUtils.joinFileNames(layerFiles) + ".dcmindex");
	}

	@Override
	public File computeMetaDataFile() {
		return metaDataFile;
	}

	/** The directory of the files, when the index was made. */
	public String getInfoDirectory() {
		return infoDirectory;
	}

	public String getSeriesInstanceUid() {
		return seriesInstanceUid;
	}

	public String getFrameOfReference() {
		return frameOfReference;
	}

	/** The files of the levels. */
	public SortedSet<File> getLayerFiles() {
		return layerFiles;
	}

	/** The metadata files of the levels. */
	public SortedSet<File> getLayerInfo() {
		return layerInfo;
	}

	public List<DicomSecondaryImageMetaData> getSecondaryImages() {
		return secondaryImages;
	}

	public File getMetaDataFile() {
		return metaDataFile;
	}
}
