package com.quatetix.mscope.ems.service.metadata;

import java.io.File;

/**
 * Where the entities of one kind are kept: {@code <root>/<name>/<file prefix><id>.txt}.
 */
public class MetaDataDescriptor {
	private final String name;
	private final String filePrefix;
	private final File root;

	public MetaDataDescriptor(String name, String filePrefix, File root) {
		this.name = name;
		this.filePrefix = filePrefix;
		this.root = root;
	}

	public String getName() {
		return name;
	}

	public String getFilePrefix() {
		return filePrefix;
	}

	/**
	 * @return the path of the entities' files less their id and extension
	 */
	public File getStorage() {
		return new File(root, MetaDataFiles.filePath(this, 0).replaceFirst("0\\.txt$", ""));
	}
}
