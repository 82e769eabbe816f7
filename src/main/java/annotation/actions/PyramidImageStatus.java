package annotation.actions;

import core.ImageBand;
import core.ImageLevel;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.LevelIndex;
import com.quatetix.mscope.ems.imaging.virtual.VirtualLevel;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.imaging.tile.TileIndex;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The structure of an image read straight from its pyramid: one level per pyramid level of
 * the first layer, one band per layer, the pixel format of each taken from the image's level.
 */
public class PyramidImageStatus implements ImageStatus {

    private final List<ImageLevel> levels = new ArrayList<ImageLevel>();

    private final List<ImageBand> bands = new ArrayList<ImageBand>();

    private final Map<TileIndex, PixelFormat> formats = new HashMap<TileIndex, PixelFormat>();

    public PyramidImageStatus(final VirtualSubImage image) throws LevelIndexException, IOException, MScopeException {
        for (int layer = 0; image.getLevelCount(layer) > 0; layer++) {
            final int index = layer;
            bands.add(new ImageBand() {
                @Override
                public int getIndex() {
                    return index;
                }
            });
            for (int level = 0; level < image.getLevelCount(layer); level++) {
                final VirtualLevel source = image.getLevel(LevelIndex.of(layer, level));
                final AnchorPosition size = new AnchorPosition(source.getWidth(), source.getHeight());
                if (layer == 0) {
                    levels.add(new ImageLevel() {
                        @Override
                        public AnchorPosition getSize() {
                            return size;
                        }
                    });
                }
                final TileIndex tileIndex = TileIndex.of(level, layer);
                formats.put(tileIndex, new LevelPixelFormat(tileIndex, size,
                        new AnchorPosition(source.getTileWidth(), source.getTileHeight())));
            }
        }
    }

    @Override
    public Iterable<ImageLevel> getLevels() {
        return levels;
    }

    @Override
    public Iterable<ImageBand> getBands() {
        return bands;
    }

    @Override
    public PixelFormat getPixelFormat(final ImageLevel level, final ImageBand band) {
        return formats.get(TileIndex.of(levels.indexOf(level), band.getIndex()));
    }
}
