package com.quatetix.mscope.imaging.tile;

import com.quatetix.mscope.common.media.MScopeException;

/**
 * Raised when a tile is asked for outside the tile grid of its level.
 */
public class TileIndexException extends MScopeException {

	private static final long serialVersionUID = 1L;

	public TileIndexException(String message) {
		super(message);
	}

	public TileIndexException(String message, Throwable cause) {
		super(message, cause);
	}
}
