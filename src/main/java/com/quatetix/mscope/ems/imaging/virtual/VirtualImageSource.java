package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;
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

	/**
	 * The physical make-up of the image: one primary image whose layers are the levels of its
	 * first layer (band).
	 */
	public ImageGeometry getGeometry() throws LevelIndexException, IOException, MScopeException {
		if (image instanceof FileBackedImage) {
			// a set of images, each a file of its own (the scans of an NDPIS), has the make-up of its first
			return ((FileBackedImage) image).getImages().iterator().next().getSource().getGeometry();
		}
		VirtualLevel base = image.getLevel(LevelIndex.of(0, 0));
		PhysicalImageInfo geometry = new PhysicalImageInfo(new AnchorPosition(base.getWidth(), base.getHeight()));
		for (int level = 0; level < image.getLevelCount(0); level++) {
			VirtualLevel source = image.getLevel(LevelIndex.of(0, level));
			geometry.addLayer(new AnchorPosition(source.getWidth(), source.getHeight()),
					new AnchorPosition(source.getTileWidth(), source.getTileHeight()));
		}
		return geometry;
	}

	/** The encoded bytes of a tile. */
	public byte[] getTile(TileId id) throws MScopeException, IOException {
		return image.readTile(id).getBytes();
	}
}
