package com.quatetix.mscope.ems.imaging.virtual;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.imaging.slides.physical.ImageGeometry;
import com.quatetix.mscope.imaging.slides.physical.LevelRequest;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A slide image as opened from its file(s): a pyramid of tiled levels per layer,
 * with its type and properties. Obtained from {@link VirtualImagePool}.
 */
public interface VirtualSubImage extends Closeable {

	void open() throws MScopeException, IOException;

	boolean isOpen();

	@Override
	void close() throws IOException;

	/** Display name of the image format. */
	String getTypeName() throws MScopeException;

	/** Format code of the image, as {@link com.quatetix.mscope.ems.imaging.virtual.util.VirtualImageUtils#getFormat} gives it. */
	String getImageType() throws MScopeException;

	String getDescription(boolean detailed) throws MScopeException, IOException;

	int getWidth();

	int getHeight();

	/** Number of resolution levels of the given layer. */
	int getLevelCount(int layer);

	VirtualLevel getLevel(LevelIndex levelIndex) throws LevelIndexException, IOException, MScopeException;

	TileData readTile(TileId tileId) throws LevelIndexException, MScopeException, IOException, TileIndexException;

	List<NameValuePair> getProperties();

	/** The image as a tile source for rendering. */
	default VirtualImageSource getSource() {
		return new VirtualImageSource(this);
	}

	/**
	 * The physical make-up of the image: by default one image whose layers are the levels of its
	 * first layer (band).
	 */
	default ImageGeometry getGeometry() {
		try {
			return getSource().getGeometry();
		} catch (IOException | MScopeException e) {
			throw new IllegalStateException("Cannot read the levels of " + this, e);
		}
	}

	/** The layers of all images of the geometry. */
	default List<PhysicalLayer> getPhysicalLayers() {
		List<PhysicalLayer> layers = new ArrayList<PhysicalLayer>();
		for (PhysicalImage image : getGeometry().getImages())
			CollectionUtils.addAll(image.getLayers(), layers);
		return layers;
	}

	/** The layer that the request names: a level of an image of the geometry. */
	default PhysicalLayer getPhysicalLayer(LevelRequest request) throws LevelIndexException {
		return TileUtils.getLayer(getGeometry(), request.getImageIndex(), request.getLevelIndex());
	}
}
