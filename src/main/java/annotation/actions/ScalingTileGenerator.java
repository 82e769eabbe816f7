package annotation.actions;

import com.quatetix.mscope.common.media.LevelIndexException;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * This scales a layer from a source tile provider to generate higher
 * magnification layers.
 */
class ScalingTileGenerator extends AbstractTileGenerator {
    private final TileLayerSource sourceTiles;

    private final double scale;

    /**
     * Constructor.
     *
     * @param sourceTiles The source tile provider.
     * @param scale the factor by which source tiles are scaled.
     */
    public ScalingTileGenerator(TileLayerSource sourceTiles, double scale) {
        this.sourceTiles = sourceTiles;
        this.scale = scale;
    }

    @Override
    protected BufferedImage renderTile(TileCoordinate coordinate) throws IOException, TileIndexException, LevelIndexException, MScopeException {
        TileData sourceData = sourceTiles.getTile(coordinate);

        // Load the image
        ByteArrayInputStream stringInputStream = new ByteArrayInputStream(sourceData.getBytes());
        BufferedImage image = ImageIO.read(stringInputStream);
        BufferedImage upSampled = ImageScaler.scale((int) Math.round(image.getWidth() * scale), (int) Math.round(image.getHeight() * scale), image);

        return upSampled;
    }

    /**
     * This determines whether the scaling tile generator can generate
     * higher-resolution tiles based on the lower resolution that it contains.
     *
     * @param coordinate representing the tile coordinate to be generated.
     * @return <code>true</code> if, and only if, the source tile provider has
     * a tile at the specified coordinate.
     */
    @Override
    public boolean canGenerate(TileCoordinate coordinate) {
        return sourceTiles.hasTile(coordinate);
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("ScalingTileGenerator { ")
                .append(sourceTiles.toString()).append(", ")
                .append("scale factor: ").append(scale)
                .append(" }");
        return stringBuilder.toString();
    }
}
