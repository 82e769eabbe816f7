package core;

import annotation.actions.PixelFormat;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageSource;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Creates renderers that decode the tiles of a tile set, read from an image source, and draw
 * them into the image of a region of the level.
 */
public class TileRendererFactory {

    /**
     * @param skipUnreadable leave out the tiles the source cannot read or decode, instead of failing
     */
    public static TileRenderer create(final PixelFormat format, final TileSet tiles, final MediaRegion region,
            final VirtualImageSource source, final boolean skipUnreadable) {
        return new TileRenderer() {
            @Override
            public void render(BufferedImage image) throws IOException, MScopeException {
                AnchorPosition tileSize = format.getTileSize();
                Graphics2D g = image.createGraphics();
                try {
                    for (TileId id : tiles) {
                        BufferedImage tile;
                        try {
                            tile = ImageIO.read(new ByteArrayInputStream(source.getTile(id)));
                            if (tile == null) {
                                throw new MScopeException("Cannot decode " + id);
                            }
                        } catch (IOException | MScopeException e) {
                            if (skipUnreadable) {
                                continue;
                            }
                            throw e;
                        }
                        g.drawImage(tile,
                                id.getPosition().getX() * tileSize.getWidth() - region.getOrigin().getX(),
                                id.getPosition().getY() * tileSize.getHeight() - region.getOrigin().getY(), null);
                    }
                } finally {
                    g.dispose();
                }
            }
        };
    }
}
