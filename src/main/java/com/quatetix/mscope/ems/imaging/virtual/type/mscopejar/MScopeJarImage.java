/*
 * Extracts each zip entry named by a number to a temporary directory, opens it as a slide, and
 * keys it by that number in a sorted map. Size, levels and tiles all come from the entry with the
 * largest number. Layer lookups only work between open and close, and close deletes the extracted
 * files.
 */
package com.quatetix.mscope.ems.imaging.virtual.type.mscopejar;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageBase;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageFile;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageMetadata;
import com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * An mScope jar: a zip archive holding one slide image per scale, each entry named by its
 * scale (for example {@code 0.5.tif}). Opening extracts the layers to a temporary directory
 * and opens each with the reader of its format; the image itself shows the largest scale.
 */
public class MScopeJarImage extends VirtualImageBase implements VirtualImageFile {

	private File file;
	private File tempDir;
	/**
	 * Sorted by scale, so lastEntry is the largest; filled by open and emptied by close.
	 */
	private final TreeMap<Float, VirtualSubImage> layers = new TreeMap<Float, VirtualSubImage>();

	/** The scales of the layers the jar holds. */
	public Float[] getScales() {
		List<Float> scales = new ArrayList<Float>();
		// Opens the archive anew each call, so the scales can be listed without opening the image.
		try (ZipFile zip = new ZipFile(file)) {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
				Float scale = scaleOf(e.nextElement());
				if (scale != null)
					scales.add(scale);
			}
		} catch (IOException e) {
			// Any failure to read the archive gives an empty list instead of an exception.
			return new Float[0];
		}
		Collections.sort(scales);
		return scales.toArray(new Float[scales.size()]);
	}

	/** The layer of the given scale; the jar must be open. */
	public VirtualSubImage getLayer(float scale) {
		// Returns null before open, after close, or when no entry's name parses to exactly this
		// float value.
		return layers.get(scale);
	}

	@Override
	public void open() throws MScopeException, IOException {
		// A second open keeps the layers and temporary directory of the first.
		if (isOpen())
			return;
		tempDir = Files.createTempDirectory("mjar").toFile();
		try (ZipFile zip = new ZipFile(file)) {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
				ZipEntry entry = e.nextElement();
				Float scale = scaleOf(entry);
				if (scale == null)
					continue;
				// Only the entry's base name is kept, so every layer lands directly in the
				// temporary directory; close relies on this, as it deletes only the directory's
				// own files.
				File layerFile = new File(tempDir, new File(entry.getName()).getName());
				try (InputStream in = zip.getInputStream(entry)) {
					Files.copy(in, layerFile.toPath());
				}
				layers.put(scale, VirtualImageUtils.openImage(layerFile, true, true, null));
			}
		}
		if (layers.isEmpty())
			throw new MScopeException("mScope jar " + file + " holds no layers");
		// The image takes the size of the largest-scale layer, which the TreeMap order gives.
		setSize(top().getWidth(), top().getHeight());
		super.open();
	}

	@Override
	public void close() throws IOException {
		for (VirtualSubImage layer : layers.values())
			layer.close();
		layers.clear();
		if (tempDir != null) {
			// Deletes the extracted layers, which must be gone before the directory itself can be
			// deleted.
			for (File f : tempDir.listFiles())
				f.delete();
			tempDir.delete();
			tempDir = null;
		}
		super.close();
	}

	/** The layer of the largest scale. */
	private VirtualSubImage top() {
		// Needs at least one layer, which open guarantees by throwing when none were found.
		return layers.lastEntry().getValue();
	}

	/** Scale an entry is named by, or null for entries that are not layers. */
	private static Float scaleOf(ZipEntry entry) {
		// For "layers/0.5.tif" the name is "0.5.tif", the dot is at 3, and the scale is 0.5.
		String name = new File(entry.getName()).getName();
		int dot = name.lastIndexOf('.');
		// A name starting with a dot, such as ".tif", has dot 0 and is not a layer.
		if (entry.isDirectory() || dot <= 0)
			return null;
		try {
			return Float.valueOf(name.substring(0, dot));
		} catch (NumberFormatException e) {
			// Names like "readme.txt" fail to parse and are skipped.
			return null;
		}
	}

	@Override
	public String getTypeName() {
		return VirtualImageUtils.ImageType.MSCOPE_SLIDE.getDisplayName();
	}

	@Override
	public String getImageType() {
		return VirtualImageUtils.ImageType.MSCOPE_SLIDE.getId();
	}

	@Override
	public int getLevelCount(int layer) {
		// Level and tile reads are passed to the largest-scale layer, so other layers are reached
		// only through getLayer.
		return top().getLevelCount(layer);
	}

	@Override
	public VirtualLevel getLevel(LevelIndex levelIndex) throws LevelIndexException, IOException, MScopeException {
		return top().getLevel(levelIndex);
	}

	@Override
	public TileData readTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException {
		return top().readTile(tileId);
	}

	@Override
	public File getFile() {
		return file;
	}

	@Override
	public void setFile(File file) {
		this.file = file;
	}

	@Override
	public File getDirectory() {
		return file.getParentFile();
	}

	@Override
	public List<File> getAllFiles() {
		return Collections.singletonList(file);
	}

	@Override
	public long getTotalSize() {
		return file.length();
	}

	@Override
	public Date getDate() {
		return VirtualImageMetadata.getModifiedDate(file);
	}
}
