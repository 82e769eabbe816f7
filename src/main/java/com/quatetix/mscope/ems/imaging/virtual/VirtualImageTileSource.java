/*
 * Wraps a slide image as a tile provider: it tests for a tile by trying to read it, and decodes
 * the stored bytes into a tile when one is asked for.
 */
package com.quatetix.mscope.ems.imaging.virtual;

import annotation.actions.TileProvider;

import com.quatetix.mscope.imaging.decoding.ImageDecoderChain;
import com.quatetix.mscope.imaging.tile.Tile;
import com.quatetix.mscope.imaging.tile.TileId;

/**
 * The tiles of a virtual image, decoded.
 */
public class VirtualImageTileSource implements TileProvider {

	private final VirtualSubImage image;

	public VirtualImageTileSource(VirtualSubImage image) {
		this.image = image;
	}

	@Override
	public boolean hasTile(TileId id) {
		// Any exception, including a missing level, answers false; the tile data read here is
		// discarded, so getTile reads it again.
		try {
			image.readTile(id);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public Tile getTile(TileId id) throws Exception {
		return new Tile(id, ImageDecoderChain.decodeBytes(image.readTile(id).getBytes()));
	}
}
