package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.tile.TileId;

import java.io.IOException;

/**
 * A checked out image seen as the source of the tiles that renderers draw.
 */
public class VirtualImageSource {

	private final VirtualSubImage image;

	public VirtualImageSource(VirtualSubImage image) {
		this.image = image;
	}

	public VirtualSubImage getImage() {
		return image;
	}

	/** The encoded bytes of a tile. */
	public byte[] getTile(TileId id) throws MScopeException, IOException {
		return image.readTile(id).getBytes();
	}
}
