/*
 * Caches DICOM layer metadata as JSON files beside the layer files and builds a directory-level
 * virtual image file from them. generateMetaDataForDirectory walks the dcm and dicom files of a
 * directory, reuses a layer's .dcmmetadata file when it exists and otherwise parses the layer and
 * writes one. It then adds the layers, largest first, to a DicomVirtualImageMetaData and writes
 * that. readVirtualImageMetaData regenerates on every call before reading, and deleteMetaData
 * removes index and layer files so the next generation parses every layer again. Reading uses a
 * Jackson mapper that ignores unknown properties and builds File values from path strings.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata;

import annotation.actions.MaybeValue;

import com.quatetix.mscope.common.util.FileSearch;
import com.quatetix.mscope.common.util.StopWatch;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.MalformedDicomFileException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.SortedSet;
import java.util.TreeSet;

import org.apache.commons.io.FilenameUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.Version;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.DeserializationContext;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.map.deser.std.FromStringDeserializer;
import org.codehaus.jackson.map.module.SimpleModule;

/**
 * Utility to delete, read, and write meta data
 */
public class MetaDataFiles {

	private static final Logger logger = Logger.getLogger(MetaDataFiles.class);

	/**
	 * Writes the metadata to the json file
	 */
	private static File writeMetaData(DicomMetaData dicomMetaData) throws IOException {
		File jsonFile = dicomMetaData.computeMetaDataFile();
		// An existing file is removed first and the new JSON goes to the path the metadata
		// computes for itself; the result of delete is not checked.
		if (jsonFile.exists()) {
			jsonFile.delete();
		}
		OutputStream outputStream = new FileOutputStream(jsonFile);
		ObjectWriter mapper = createObjectMapper();
		mapper.writeValue(outputStream, dicomMetaData);
		return jsonFile;
	}

	/**
	 * Creates a JSON writer with indented output.
	 */
	private static ObjectWriter createObjectMapper() {
		ObjectMapper mapper = new ObjectMapper();
		mapper.configure(SerializationConfig.Feature.INDENT_OUTPUT, true);
		return mapper.writer();
	}

	/**
	 * Reads metadata of the given type from a JSON file.
	 */
	public static <T extends DicomMetaData> MaybeValue<T> readMetaData(File file, Class<T> metaDataClass) throws IOException {
		ObjectMapper mapper = new ObjectMapper();
		// values the writer derives from others (the Z offset as integer, the tile counts) are not read back
		mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		// files are written as their paths (a bean deserializer cannot reach File's fields on Java 9+)
		mapper.registerModule(new SimpleModule("files", Version.unknownVersion()).addDeserializer(File.class,
				new FromStringDeserializer<File>(File.class) {
					@Override
					protected File _deserialize(String path, DeserializationContext context) {
						return new File(path);
					}
				}));
		try {
			T metaData = mapper.readValue(file, metaDataClass);
			// A JSON null document gives an empty value instead of a null.
			return MaybeValue.ofNullable(metaData);
		} catch (JsonProcessingException e) {
			throw new IOException("Error while reading Meta Data from file " + file.getAbsolutePath()
					+ " : Invalid file format. " + e.getMessage());
		}
	}

	/**
	 * Regenerates the metadata of the file's directory and reads the virtual
	 * image metadata from the file.
	 */
	public static MaybeValue<DicomVirtualImageMetaData> readVirtualImageMetaData(File file) throws IOException {
		// The index returned by the generation is not used; the given file is read afterwards.
		generateMetaDataForDirectory(file);
		return readMetaData(file, DicomVirtualImageMetaData.class);
	}

	/**
	 * Read a DICOM layer metaData set from file
	 */
	public static SortedSet<DicomLayerMetaData> readLayerMetaData(SortedSet<File> layerFiles) throws IOException {
		// Ordered largest layer first; as the comparison never returns 0, layers of equal size are
		// all kept, and empty reads are skipped.
		SortedSet<DicomLayerMetaData> layersMetaData = new TreeSet<DicomLayerMetaData>();
		for (File layerFile : layerFiles) {
			MaybeValue<DicomLayerMetaData> layerMetaData = readMetaData(layerFile, DicomLayerMetaData.class);
			if (layerMetaData.isPresent()) {
				layersMetaData.add(layerMetaData.get());
			}
		}
		return layersMetaData;
	}

	public static File generateMetaDataForDirectory(File currentFile) throws IOException {
		logger.info("Generating MetaData For Dicom All Files in dir " + currentFile.getParentFile().getAbsolutePath());
		StopWatch timer = new StopWatch();
		timer.start();
		File dir = currentFile.getParentFile();
		// Sorted by descending matrix size, so addLayer below sees the largest layer first.
		SortedSet<DicomLayerMetaData> newLayersMetaData = new TreeSet<DicomLayerMetaData>();
		for (File file : FileSearch.findFiles(dir, DicomFileUtils.dicomFilePattern)) {
			try {
				DicomLayerMetaData layerMetadata = null;
				File metaDataFile = getMetaDataFile(file, "dcmmetadata");
				// A cached file wins: a changed DICOM file keeps its old values until its
				// .dcmmetadata file is deleted, as deleteMetaData does.
				if (metaDataFile.exists()) {
					layerMetadata = readMetaData(metaDataFile, DicomLayerMetaData.class).get();
				} else {
					layerMetadata = createLayerMetaData(file);
				}
				newLayersMetaData.add(layerMetadata);
			} catch (MalformedDicomFileException e) {
				logger.error("DCM File " + file.getAbsolutePath() + " is not a valid dcm file: " + e.getMessage());
			} catch (Exception e) {
				logger.error(
						"Error while trying to read/write dcmFile metadata for dcmFile " + file.getAbsolutePath(), e);
			}
		}

		// With no readable layer nothing is written, and null stands in for the index file.
		if (newLayersMetaData.isEmpty()) {
			return null;
		}

		File indexFile = writeVirtualImageMetaData(dir, newLayersMetaData);

		timer.stop();
		logger.info(timer.describeElapsed("GenerateMetaDataForAllFilesAtFileLocation for file " + currentFile.getName()));

		return indexFile;
	}

	private static File writeVirtualImageMetaData(File virtualImageDirectory,
			SortedSet<DicomLayerMetaData> layersMetaData) throws IOException {
		DicomVirtualImageMetaData virtualImageMetaData = new DicomVirtualImageMetaData(virtualImageDirectory);
		for (DicomLayerMetaData layerMetaData : layersMetaData) {
			virtualImageMetaData.addLayer(layerMetaData);
		}
		// finish is called only after every layer is added and before writing.
		virtualImageMetaData.finish();

		return writeMetaData(virtualImageMetaData);
	}

	/**
	 * Parses a DICOM file and writes its layer metadata next to it.
	 */
	private static DicomLayerMetaData createLayerMetaData(File file) throws IOException, MalformedDicomFileException {
		DicomLayerMetaData layerMetaData = new DicomLayerMetaData(file);
		writeMetaData(layerMetaData);
		return layerMetaData;
	}

	public static void deleteMetaData(File file) throws IOException {
		File dir = file.getParentFile();
		// Deletes every .dcmindex and .dcmmetadata file in the parent directory, not only those of
		// the given file; delete results are ignored.
		File[] indexToDelete = FileSearch.findFiles(dir, DicomFileUtils.dcmIndexPattern);
		for (File file1 : indexToDelete) {
			file1.delete();
		}

		File[] metaDataToDelete = FileSearch.findFiles(dir, DicomFileUtils.dcmMetaDataPattern);
		for (File file2 : metaDataToDelete) {
			file2.delete();
		}

		// Regenerate everything
		generateMetaDataForDirectory(file);
	}



	/**
	 * Returns a file with the given extension. Takes the new extension and
	 * replaces the current one.
	 */
	public static File getMetaDataFile(File file, String extension) {
		// E.g. "/data/slide.dcm" with "dcmmetadata" gives "/data/slide.dcmmetadata"; a name
		// without an extension just gets one appended.
		String name = file.getAbsolutePath();
		String extension1 = "." + extension;
		String newName = FilenameUtils.removeExtension(name) + extension1;
		File indexFile = new File(newName);
		return indexFile;
	}

}
