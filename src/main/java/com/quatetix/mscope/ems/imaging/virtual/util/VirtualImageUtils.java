package com.quatetix.mscope.ems.imaging.virtual.util;

import annotation.actions.BacusCwsImage;
import annotation.actions.DigitalSlideImage;
import annotation.actions.ImagePool;
import annotation.actions.Jp2kImage;
import annotation.actions.LabelMacroTiffImage;
import annotation.actions.LeicaVirtualImage;
import annotation.actions.PanoptiqTiffFormat;
import annotation.actions.UnsupportedImage;
import annotation.actions.VsiVirtualImage;
import annotation.actions.ZeissImage2;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.ImageManagerAware;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.DicomFileFinder;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.DicomFlatImage;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.DicomPyramidalVirtualImage;
import com.quatetix.mscope.ems.imaging.virtual.type.dicom.metadata.DicomFileUtils;
import com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif.HamamatsuNdpisImage;
import com.quatetix.mscope.ems.imaging.virtual.type.hamamatsutif.NdpiTiffImage;
import com.quatetix.mscope.ems.imaging.virtual.type.mscopejar.MScopeJarImage;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TIFFDirectory2GB;
import com.quatetix.mscope.ems.imaging.virtual.type.tiff.TiffImageRegistry;
import com.sun.media.jai.codec.FileSeekableStream;

import java.io.DataInput;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.log4j.Logger;

/**
 * Detects the format of slide files and opens them with the reader of their format.
 */
public final class VirtualImageUtils {

	private static final Logger log = Logger.getLogger(VirtualImageUtils.class);

	/** TIFF tag that holds the image description. */
	private static final int IMAGE_DESCRIPTION = 270;

	/** The first bytes of an mScope digital slide file. */
	private static final String DIGITAL_SLIDE_MAGIC = "mScope Digital Slide";

	/**
	 * The slide formats: a format code and a display name each.
	 */
	public enum ImageType {
		BACUS("bacus", "Bacus WebSlide"),
		BIOIMAGENE_TIFF("bif", "BioImagene TIFF"),
		BIOVIEW("bioview", "BioView"),
		DATA_OBJECT_TIFF("dataobject-tiff", "Data Object TIFF"),
		DICOM("dicom", "DICOM"),
		DICOM_PDP("dicom-pdp", "DICOM PDP"),
		HAMAMATSU("hamamatsu", "Hamamatsu NDPI"),
		IFS("ifs", "IFS"),
		IHC("ihc", "IHC"),
		IMAGE("image", "Image"),
		JP2K("jp2k", "JPEG 2000 codestream"),
		JPEG2000("jpeg2000", "JPEG 2000"),
		LEICA("leica", "Leica SCN"),
		MSCOPE_SLIDE("mscope", "mScope slide"),
		OLYMPUS_VSI("vsi", "Olympus VSI"),
		PANOPTIQ("panoptiq", "Panoptiq TIFF"),
		STANDARD("tiff", "Tiled TIFF"),
		TILED_PHYSICAL("tiled-physical", "Tiled physical layer"),
		UNSUPPORTED("unsupported", "Unsupported"),
		ZEISS("zeiss", "Zeiss MIRAX");

		private final String id;
		private final String displayName;

		ImageType(String id, String displayName) {
			this.id = id;
			this.displayName = displayName;
		}

		/** The format code, as {@link VirtualImageUtils#getFormat(File)} gives it. */
		public String getId() {
			return id;
		}

		public String getDisplayName() {
			return displayName;
		}
	}

	private VirtualImageUtils() {
	}

	/**
	 * Format code of a slide file, from its extension and, for TIFF files, its first directory.
	 */
	public static String getFormat(File file) throws IOException {
		return detect(file, true).getId();
	}

	/**
	 * Creates the reader for a slide file.
	 *
	 * @param file the slide file
	 * @param open whether to open the image before returning it (else the caller opens it)
	 * @param checkContent whether to look into TIFF files for the variant they are (else by extension)
	 * @param pool the pool through which images made of other images open their parts
	 * @return the image
	 * @throws FormatNotSupportedException when there is no reader for the file's format
	 */
	public static VirtualSubImage openImage(File file, boolean open, boolean checkContent,
			ImagePool<File, VirtualSubImage, VirtualSubImage> pool)
			throws IOException, MScopeException, FormatNotSupportedException {

		ImageType type = detect(file, checkContent);
		VirtualSubImage image;
		switch (type) {
		case PANOPTIQ:
		case DATA_OBJECT_TIFF:
		case STANDARD:
			image = TiffImageRegistry.createImage(readFirstDirectory(file));
			if (image == null)
				throw new FormatNotSupportedException("TIFF file " + file + " is not tiled");
			break;
		case MSCOPE_SLIDE:
			image = extension(file).equals("mjar") ? new MScopeJarImage() : new DigitalSlideImage();
			break;
		case BACUS:
			image = new BacusCwsImage();
			break;
		case ZEISS:
			image = new ZeissImage2();
			// a MIRAX slide.mrxs keeps its Slidedat.ini in the directory named like it
			if (extension(file).equals("mrxs"))
				file = new File(file.getParentFile(), file.getName().substring(0, file.getName().length() - 5));
			break;
		case LEICA:
			image = new LeicaVirtualImage();
			break;
		case HAMAMATSU:
			image = extension(file).equals("ndpis") ? new HamamatsuNdpisImage() : new NdpiTiffImage();
			break;
		case UNSUPPORTED:
			image = new UnsupportedImage();
			break;
		case DICOM:
			// a whole-slide image opens from the index of its directory's files
			file = DicomFileFinder.INSTANCE.findMatch(file, null, null).getMatchedFile();
			image = DicomFileUtils.isDicomFile(file) ? new DicomPyramidalVirtualImage() : new DicomFlatImage();
			break;
		case JPEG2000:
			image = new Jp2kImage();
			break;
		case OLYMPUS_VSI:
			image = new VsiVirtualImage();
			break;
		default:
			throw new FormatNotSupportedException("No reader for " + type.getDisplayName() + " file " + file);
		}
		log.debug("Reading " + file + " as " + type.getDisplayName());

		if (image instanceof VirtualImageFile)
			((VirtualImageFile)image).setFile(file);
		if (image instanceof ImageManagerAware)
			((ImageManagerAware)image).setImageManager(pool);
		if (open)
			image.open();
		return image;
	}

	/**
	 * Detects the format: by extension, then for TIFF files by the image description
	 * the TIFF readers look for.
	 */
	private static ImageType detect(File file, boolean checkContent) throws IOException {
		if (file.isDirectory()) {
			if (new File(file, "Slidedat.ini").isFile())
				return ImageType.ZEISS;
			return new File(file, "FinalScan.ini").isFile() ? ImageType.BACUS : ImageType.UNSUPPORTED;
		}
		String ext = extension(file);
		switch (ext) {
		case "ndpi":
		case "ndpis":
			return ImageType.HAMAMATSU;
		case "scn":
			return ImageType.LEICA;
		case "mjar":
			return ImageType.MSCOPE_SLIDE;
		case "mrxs":
			return ImageType.ZEISS;
		case "vsi":
			return ImageType.OLYMPUS_VSI;
		case "dcm":
		case "dicom":
		case "dcmindex":
			return ImageType.DICOM;
		case "jp2":
		case "jpx":
			return ImageType.JPEG2000;
		case "j2k":
		case "j2c":
			return ImageType.JP2K;
		case "tif":
		case "tiff":
		case "svs":
		case "btf":
			break;
		default:
			if (file.getName().equalsIgnoreCase("Slidedat.ini"))
				return ImageType.ZEISS;
			if (startsWith(file, DIGITAL_SLIDE_MAGIC))
				return ImageType.MSCOPE_SLIDE;
			return file.getName().equalsIgnoreCase("FinalScan.ini") ? ImageType.BACUS : ImageType.UNSUPPORTED;
		}
		if (!checkContent)
			return ImageType.STANDARD;

		List<TIFFDirectory2GB> dirs = readFirstDirectory(file);
		if (PanoptiqTiffFormat.detector.accepts(dirs))
			return ImageType.PANOPTIQ;
		if (LabelMacroTiffImage.FACTORY.accepts(dirs))
			return ImageType.DATA_OBJECT_TIFF;
		if (dirs.get(0).getField(IMAGE_DESCRIPTION) != null
				&& dirs.get(0).getField(IMAGE_DESCRIPTION).getAsString(0).contains("/scn/2010/"))
			return ImageType.LEICA;
		return ImageType.STANDARD;
	}

	private static boolean startsWith(File file, String magic) {
		byte[] head = new byte[magic.length()];
		try (InputStream in = new FileInputStream(file)) {
			return in.readNBytes(head, 0, head.length) == head.length
					&& new String(head, StandardCharsets.US_ASCII).equals(magic);
		} catch (IOException e) {
			return false;
		}
	}

	private static List<TIFFDirectory2GB> readFirstDirectory(File file) throws IOException {
		try (FileSeekableStream in = new FileSeekableStream(file)) {
			return Collections.singletonList(new TIFFDirectory2GB(in, 0));
		}
	}

	private static String extension(File file) {
		String name = file.getName();
		return name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
	}

	/** Whether the image is a container of images by scale (an mScope jar). */
	public static boolean isContainer(VirtualSubImage image) {
		return image instanceof MScopeJarImage;
	}

	/** Whether the container holds any images. */
	public static boolean hasSubImages(VirtualSubImage image) {
		return ((MScopeJarImage)image).getScales().length > 0;
	}

	/** The image of a container that hands out its images by scale. */
	public static VirtualSubImage getLayerImage(VirtualSubImage image) {
		return image;
	}

	/** Reads a little-endian 32 bit integer, as the Zeiss index and data files store them. */
	public static int readInt(DataInput in) throws IOException {
		return Integer.reverseBytes(in.readInt());
	}

	/** Reads a little-endian unsigned 32 bit integer (an offset or size in a Zeiss file). */
	public static long readLong(DataInput in) throws IOException {
		return readInt(in) & 0xffffffffL;
	}

	/** Display name of the format of a slide file. */
	public static String getImageTypeName(File file) throws IOException {
		return detect(file, true).getDisplayName();
	}
}
