package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.File;
import java.util.Date;
import java.util.List;

/**
 * An image read from files on disk: its main file and all files it is made of.
 */
public interface VirtualImageFile {

	File getFile();

	void setFile(File file);

	/** The directory that holds the image's files. */
	File getDirectory();

	/** All files of the image, the main file first. */
	List<File> getAllFiles() throws MScopeException;

	/** Number of bytes of all files of the image. */
	long getTotalSize() throws MScopeException;

	/** Acquisition date of the slide, or the modification date of its file. */
	Date getDate();
}
