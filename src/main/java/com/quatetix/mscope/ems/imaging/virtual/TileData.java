package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.IOException;

/**
 * The encoded bytes of one tile, as stored in the slide file (mostly JPEG).
 */
public interface TileData {

	/** No tile: a position where the layer has nothing. */
	TileData EMPTY = new TileData() {
		@Override
		public byte[] getBytes() {
			return new byte[0];
		}
	};

	byte[] getBytes() throws IOException, MScopeException;
}
