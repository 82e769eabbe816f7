package annotation.actions;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.ems.imaging.virtual.BaseTileData;
import com.quatetix.mscope.ems.imaging.virtual.TileData;
import com.quatetix.mscope.imaging.tile.TileCoordinate;
import com.quatetix.mscope.imaging.tile.TileIndexException;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * This provides an abstract tile generation {@link TileGenerator}
 * implementation.
 */
abstract class AbstractTileGenerator implements TileGenerator {

    /**
     * This renders a tile based on a tile coordinate (assuming a tile can be
     * generated at the designated coordinate).
     *
     * @param coordinate representing the tile coordinate to be rendered.
     * @return an <code>BufferedImage</code> object representing the rendered tile.
     * @throws Exception for any error that renders the tile unable to be
     *                   rendered.
     */
    abstract protected BufferedImage renderTile(TileCoordinate coordinate) throws Exception;

    /**
     * This generates tile data based on a tile coordinate (provided a tile
     * exists at the designated tile id).
     *
     * @param coordinate representing the tile coordinate to be rendered.
     * @return a <code>TileData</code> representing the rendered tile data.
     * @throws TileIndexException for any generation errors pertaining to the
     *                            tile id.
     * @throws MScopeException  for any generation errors pertaining to the
     *                            generator's rendering of the specified tile
     *                            coordinate.
     */
    @Override
    public TileData generateTile(final TileCoordinate coordinate) throws MScopeException, TileIndexException {
        try {
            if (!canGenerate(coordinate)) {
                throw new TileIndexException("Tile Generator: " + toString() + " cannot generate tile for coordinate: " +
                        StringUtils2.describe(coordinate));
            }

            BufferedImage image = renderTile(coordinate);
            final ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "jpeg", out);

            return new BaseTileData() {
                @Override
                public byte[] getBytes() throws IOException, MScopeException {
                    return out.toByteArray();
                }
            };
        } catch (Exception e) {
            throw new MScopeException("An error occurred while generating tile " +
                    StringUtils2.describe(coordinate) + ": " +
                    e.getMessage(), e);
        }
    }
}
