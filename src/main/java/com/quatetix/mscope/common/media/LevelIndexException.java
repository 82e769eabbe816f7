package com.quatetix.mscope.common.media;

/**
 * Raised when a level, layer or channel index lies outside the levels an image has.
 */
public class LevelIndexException extends MScopeException {

	private static final long serialVersionUID = 1L;

	public LevelIndexException(String message) {
		super(message);
	}
}
