package com.quatetix.mscope.ems.service.metadata;

/**
 * The bytes of a file of the metadata store, with its path and the collection it belongs to.
 */
class FileEntry {
	private final byte[] bytes;
	private final String path;
	private final String name;

	FileEntry(byte[] bytes, String path, String name) {
		this.bytes = bytes;
		this.path = path;
		this.name = name;
	}

}
