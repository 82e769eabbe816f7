package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;

/**
 * Raised when an image cannot be opened yet because a file it needs is not there (yet).
 */
public class ImageNotReadyException extends MScopeException {

	private static final long serialVersionUID = 1L;

	public ImageNotReadyException(String message) {
		super(message);
	}
}
