package com.quatetix.mscope.common.media;

/**
 * Checked exception raised by the imaging and media layers when an image, tile or
 * slide file cannot be opened, read or produced.
 */
public class MScopeException extends Exception {

	private static final long serialVersionUID = 1L;

	public MScopeException() {
		super();
	}

	public MScopeException(String message) {
		super(message);
	}

	public MScopeException(Throwable cause) {
		super(cause);
	}

	public MScopeException(String message, Throwable cause) {
		super(message, cause);
	}
}
