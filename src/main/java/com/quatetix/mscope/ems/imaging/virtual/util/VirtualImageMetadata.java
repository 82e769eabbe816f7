package com.quatetix.mscope.ems.imaging.virtual.util;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;

/**
 * File facts that the readers report about their images: date, owner and hash of a file.
 */
public final class VirtualImageMetadata {

	private VirtualImageMetadata() {
	}

	/** Last modification date of the file. */
	public static Date getModifiedDate(File file) {
		return new Date(file.lastModified());
	}

	/** The label a slide file is shown by: its name. */
	public static String getFileLabel(File file) {
		return file.getName();
	}

	/** Name of the owner of the file, or null when the file system does not tell. */
	public static String getCreator(File file) {
		try {
			return Files.getOwner(file.toPath()).getName();
		} catch (IOException | UnsupportedOperationException e) {
			return null;
		}
	}

	/** SHA-1 hash of the file's content, in hexadecimal. */
	public static String computeHash(File file) throws MScopeException {
		try (InputStream in = new FileInputStream(file)) {
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			byte[] buffer = new byte[65536];
			for (int n; (n = in.read(buffer)) > 0; )
				digest.update(buffer, 0, n);
			StringBuilder hex = new StringBuilder();
			for (byte b : digest.digest())
				hex.append(String.format("%02x", b));
			return hex.toString();
		} catch (IOException | NoSuchAlgorithmException e) {
			throw new MScopeException("Could not hash " + file, e);
		}
	}
}
