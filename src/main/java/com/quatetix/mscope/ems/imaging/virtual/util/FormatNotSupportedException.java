package com.quatetix.mscope.ems.imaging.virtual.util;

import com.quatetix.mscope.common.media.MScopeException;

/**
 * Raised when a file is not a slide format that can be opened.
 */
public class FormatNotSupportedException extends MScopeException {

	private static final long serialVersionUID = 1L;

	public FormatNotSupportedException(String message) {
		super(message);
	}
}
