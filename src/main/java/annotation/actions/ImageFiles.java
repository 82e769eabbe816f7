/*
 * Builds file paths for the per-layer data and index files inside a .mscopedir directory. That
 * directory is worked out from the file path stored in the LevelIndex.
 */
package annotation.actions;

import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;

import java.io.File;

class ImageFiles {
	public static File getDataFile(LevelIndex index) {
		StringBuilder builder = buildLayerPath(index, "dat");
		return new File(builder.toString());
	}

	public static File getIndexFile(LevelIndex index) {
		StringBuilder builder = buildLayerPath(index, "idx");
		return new File(builder.toString());
	}

	/**
	 * A name ending in .mscopedir is used as is. Any other directory gets data.mscopedir nested
	 * inside it, and a plain file gets a sibling directory named after it plus .mscopedir.
	 */
	public static File getImageDirectory(File file) {
		if(file.getName().endsWith(".mscopedir")) {
			return file;
		}
		if(file.isDirectory()) {
			return getNestedDirectory(file);
		}
		return getSiblingDirectory(file);
	}

	public static File getSiblingDirectory(File file) {
		StringBuilder builder = new StringBuilder();
		builder.append(file.getParent()).append(File.separator).append(file.getName()).append(".mscopedir");
		return new File(builder.toString());
	}

	public static File getNestedDirectory(File file) {
		StringBuilder builder = new StringBuilder();
		builder.append(file.getPath()).append(File.separator).append("data").append(".mscopedir");
		return new File(builder.toString());
	}

	/**
	 * For example, file path /s/a.svs with image index 0, level 2 and layer 1 gives
	 * /s/a.svs.mscopedir/data_layer_0_2_1 followed by the extension.
	 */
	public static StringBuilder buildLayerPath(LevelIndex index, String extension) {
		StringBuilder builder = new StringBuilder(getImageDirectory(new File(index.getFilePath())).getAbsolutePath());
		builder.append(File.separator).append("data").append("_").append("layer").append("_").append(index.getImageIndex()).append("_")
			.append(index.getLevel()).append("_")
			.append(index.getLayer()).append(".").append(extension);
		return builder;
	}
}
