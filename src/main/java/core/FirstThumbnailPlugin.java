/*
 * Makes the larger thumbnails of a slide as a step of the ingest chain. process gets the slide
 * from the chain's properties, borrows its image from the shared pool, and renders the whole slide
 * only once. Each size then gets its own scaled copy, centred on a white square and saved as JPEG.
 * The image goes back to the pool in every case. renderOverview is public and static, so it can be
 * called without a plugin instance; it picks a level by size, fills a white canvas of that level's
 * size and has the tile renderer draw every tile onto it.
 */
package core;

import annotation.actions.ImageStatus;
import annotation.actions.PixelFormat;
import annotation.actions.VirtualImageBuilder;

import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.emi.service.ingester.plugin.IngesterPluginUtils;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.imaging.util.DefaultTileSetProvider;
import com.quatetix.mscope.imaging.util.ImageRequest;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Writes the larger thumbnails of a slide, {@code .thumbnails/256x256/<name>} and
 * {@code .thumbnails/128x128/<name>} next to it: JPEG pictures of the whole slide, rendered from
 * the level closest to the thumbnail size, on a white square.
 */
public class FirstThumbnailPlugin extends IngesterPluginBase {

    private static final Logger logger = Logger.getLogger(FirstThumbnailPlugin.class);

    /**
     * Edge lengths of the square thumbnails in pixels; only the first one decides which level is
     * rendered.
     */
    private final int[] sizes;

    public FirstThumbnailPlugin() {
        this(256, 128);
    }

    protected FirstThumbnailPlugin(int... sizes) {
        this.sizes = sizes;
    }

    @Override
    public void process(Map<String, Object> properties) throws Exception {
        IngesterFile file = IngesterPluginUtils.getIngesterFile(properties);
        // A slide the configuration does not support is skipped without error, so the chain goes
        // on to its next plugin.
        if (!IngesterPluginUtils.isSupported(file, config)) {
            return;
        }
        VirtualSubImage image = VirtualImagePool.getInstance().checkOut(file.getFile());
        if (image == null) {
            throw new MScopeException("Cannot open the slide " + file.getPath());
        }
        try {
            // Rendered only once; every size is scaled down from this one picture.
            BufferedImage overview = render(image);
            for (int size : sizes) {
                File thumbnail = new File(file.getRootDirectory(),
                        ".thumbnails" + File.separator + size + "x" + size + File.separator + file.getFile().getName());
                thumbnail.getParentFile().mkdirs();
                BufferedImage square = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
                Graphics2D g = square.createGraphics();
                g.setColor(Color.WHITE);
                // The white fill shows as the border wherever the slide's proportions leave part
                // of the square empty.
                g.fillRect(0, 0, size, size);
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                // Fits the longer side: a 1000 x 500 overview at size 256 gives scale 0.256, a 256
                // x 128 picture, drawn at (0, 64).
                double scale = Math.min((double) size / overview.getWidth(), (double) size / overview.getHeight());
                int width = (int) Math.round(overview.getWidth() * scale);
                int height = (int) Math.round(overview.getHeight() * scale);
                g.drawImage(overview, (size - width) / 2, (size - height) / 2, width, height, null);
                g.dispose();
                ImageIO.write(square, "jpg", thumbnail);
                logger.info("Thumbnail written: " + thumbnail);
            }
        } finally {
            // Returned to the pool even when rendering or writing fails.
            VirtualImagePool.getInstance().checkIn(image);
        }
    }

    /**
     * Renders the smallest level that is still as large as the largest thumbnail (else the largest level).
     */
    private BufferedImage render(VirtualSubImage image) throws Exception {
        return renderOverview(image, sizes[0]);
    }

    /**
     * Renders the whole slide from its smallest level that is still as large as the size (else its largest level).
     */
    public static BufferedImage renderOverview(VirtualSubImage image, int size) throws Exception {
        ImageStatus status = VirtualImageBuilder.create(image.getSource().getGeometry());
        ImageLevel chosen = null;
        for (ImageLevel level : status.getLevels()) {
            // The first level is always taken; after that, each later level whose longer side
            // reaches the size replaces it. So the result is the last level in iteration order
            // that is large enough, or the first level if none is.
            if (chosen == null || Math.max(level.getSize().getWidth(), level.getSize().getHeight()) >= size) {
                chosen = level;
            }
        }
        // Only the first band is rendered.
        PixelFormat format = status.getPixelFormat(chosen, status.getBands().iterator().next());
        MediaRegion region = MediaRegion.of(0, 0, chosen.getSize().getWidth(), chosen.getSize().getHeight());
        BufferedImage overview = new BufferedImage(region.getWidth(), region.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = overview.createGraphics();
        g.setColor(Color.WHITE);
        // Pre-filled white, so areas the tiles do not cover stay white.
        g.fillRect(0, 0, region.getWidth(), region.getHeight());
        g.dispose();
        TileRendererFactory.create(format,
                new DefaultTileSetProvider().getTileSet(format, region, ImageRequest.DEFAULT), region,
                image.getSource(), true).render(overview);
        return overview;
    }
}
