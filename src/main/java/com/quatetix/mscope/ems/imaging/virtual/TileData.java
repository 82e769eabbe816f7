package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;

import java.io.IOException;

/**
 * The encoded bytes of one tile, as stored in the slide file (mostly JPEG).
 */
public interface TileData {

	byte[] getBytes() throws IOException, MScopeException;
}
