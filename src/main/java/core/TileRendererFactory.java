package core;

import annotation.actions.PixelFormat;
import annotation.actions.TileProvider;
import annotation.actions.VirtualSegment;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageSource;
import com.quatetix.mscope.imaging.tile.TileId;
import com.quatetix.mscope.imaging.tile.sets.TileSet;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Creates renderers that decode the tiles of a tile set, read from an image source, and draw
 * them, scaled by the segment of the layer they belong to, into the image of a region of the layer.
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
                Graphics2D g = image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                try {
                    for (TileId id : tiles) {
                        BufferedImage tile;
                        try {
                            byte[] bytes = source.getTile(id);
                            if (bytes.length == 0) {
                                // an empty tile: nothing was scanned there, the background shows
                                continue;
                            }
                            tile = ImageIO.read(new ByteArrayInputStream(bytes));
                            if (tile == null) {
                                throw new MScopeException("Cannot decode " + id);
                            }
                        } catch (IOException | MScopeException e) {
                            if (skipUnreadable) {
                                continue;
                            }
                            throw e;
                        }
                        draw(g, segmentOf(format, id), region, id, tile);
                    }
                } finally {
                    g.dispose();
                }
            }
        };
    }

    /**
     * The same, the decoded tiles given by a tile provider; tiles without pixels are left out.
     */
    public static TileRenderer create(final PixelFormat format, final TileSet tiles, final MediaRegion region,
            final TileProvider provider) {
        return new TileRenderer() {
            @Override
            public void render(BufferedImage image) throws IOException, MScopeException {
                Graphics2D g = image.createGraphics();
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                try {
                    for (TileId id : tiles) {
                        BufferedImage tile;
                        try {
                            tile = provider.getTile(id).getImage();
                        } catch (IOException | MScopeException e) {
                            throw e;
                        } catch (Exception e) {
                            throw new MScopeException(e);
                        }
                        if (tile != null) {
                            draw(g, segmentOf(format, id), region, id, tile);
                        }
                    }
                } finally {
                    g.dispose();
                }
            }
        };
    }

    /** Draws a tile where the segment of the layer it belongs to puts it, in the image of the region. */
    private static void draw(Graphics2D g, VirtualSegment segment, MediaRegion region, TileId id, BufferedImage tile) {
        double scale = segment.getScalingFactor();
        AnchorPosition tileSize = segment.getPhysicalLayer().getTileSize();
        int x = (int) Math.round(id.getPosition().getX() * tileSize.getWidth() * scale) - region.getX();
        int y = (int) Math.round(id.getPosition().getY() * tileSize.getHeight() * scale) - region.getY();
        // the tile's padding past the layer's edge is left out: the caller's background shows there
        AnchorPosition layerSize = segment.getPhysicalLayer().getImageSize();
        g.setClip(-region.getX(), -region.getY(), (int) Math.round(layerSize.getWidth() * scale),
                (int) Math.round(layerSize.getHeight() * scale));
        g.drawImage(tile, x, y, (int) Math.round(tile.getWidth() * scale),
                (int) Math.round(tile.getHeight() * scale), null);
    }

    private static VirtualSegment segmentOf(PixelFormat format, TileId id) {
        for (VirtualSegment segment : format.getSegments()) {
            if (segment.getTileSource().equals(id.getTileIndex())) {
                return segment;
            }
        }
        throw new IllegalArgumentException(id + " is not a tile of " + format);
    }
}
