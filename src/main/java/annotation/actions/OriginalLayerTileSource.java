/*
 * Serves tiles of one layer of a slide file, opening the file lazily through the shared
 * VirtualImagePool. On first use, ensureOpen checks out the image, picks the physical layer that
 * matches the key's pixel scale and image index, and records the tile index that getTile then
 * pairs with each tile coordinate. Later calls reopen the image only if it has been closed. close
 * hands the image back to the pool and closes the pool's image for that file.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;
import com.quatetix.mscope.imaging.slides.physical.TileUtils;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.io.File;
import java.io.IOException;

import org.apache.log4j.Logger;

class OriginalLayerTileSource implements EmptyLayerSource {
	private static final Logger LOG = 
			Logger.getLogger(OriginalLayerTileSource.class);
	
	private final LevelIndex layer;
	private final double pixelScale;
	private TileIndex tileSourceId;
	private VirtualSubImage imageSource;

	public OriginalLayerTileSource(TileSourceKey key) {
		this.layer = key.getDescriptor();
		this.pixelScale = key.getScale();
	}

	@Override
	public TileData getTile(TileCoordinate tileIndex)
			throws MScopeException, IOException, TileIndexException, LevelIndexException {
		ensureOpen();
		if(tileSourceId != null) {
			return imageSource.readTile(new TileId(tileSourceId, tileIndex));
		}
		throw new MScopeException("Error retrieving tile since TileSourceId was not set");
	}
	
	@Override
	public boolean hasTile(TileCoordinate tileIndex) {
		TileData tile;
		// Any failure while reading, including a source that cannot be opened, is reported as no
		// tile rather than thrown; a tile counts only if it is non-null and not TileData.EMPTY.
		try {
			tile = getTile(tileIndex);
		} catch (Exception e) {
			return false;
		}
		return (tile != null && tile != TileData.EMPTY);
	}
	
	@Override
	public void ensureOpen() throws IOException, MScopeException {
		if(this.imageSource == null) {
			// Any failure during checkout or layer lookup is wrapped in MScopeException, and
			// imageSource is assigned last, so a failed attempt leaves it null and the next call
			// tries again.
			try {
				VirtualSubImage subImage = VirtualImagePool.getInstance().checkOutScaled(new File(this.layer.getFilePath()), -1F, true);
				PhysicalLayer layer = TileUtils.findLayer(subImage.getPhysicalLayers(), this.pixelScale, this.layer.getImageIndex());
				// a slide of several images (NDPIS) reads the image from the layer of the tile index, the others have image 0
				this.tileSourceId = TileIndex.of(layer.getIndex(), this.layer.getImageIndex() + this.layer.getLayer());
				this.imageSource = subImage;
			} catch (Exception e) {
				throw new MScopeException(e);
			}
		} else if(!isOpen()) {
			this.imageSource.open();
		}
	}
	
	@Override
	public boolean isOpen() {
		return this.imageSource != null && this.imageSource.isOpen();
	}

	@Override
	public void close() throws IOException {
		if(this.imageSource instanceof VirtualSubImage) {
			try {
				// The image is checked in before the pool's image for the file is closed; an
				// MScopeException from either step is only logged, so close does not pass it on.
				VirtualImagePool pool = VirtualImagePool.getInstance();
				pool.doCheckIn(this.imageSource);
				pool.closeImage(new File(this.layer.getFilePath()));
			} catch(MScopeException e) {
				LOG.warn("Error checking in the virtual image: " + StringUtils2.describe(this.layer));
			}
		} else if(this.imageSource != null) {
			this.imageSource.close();
		}
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("OriginalLayerTileSource { ").append(
				StringUtils2.describe(layer)).append(" }");
		return builder.toString();
	}

}
