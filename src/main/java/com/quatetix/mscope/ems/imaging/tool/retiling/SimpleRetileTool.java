/*
 * Rebuilds an image file's tile pyramid as 512x512 JPEG tiles. retile checks the image out of the
 * shared VirtualImagePool and derives its levels and bands from the source geometry. It first
 * declares every level/band pair on a FileTileWriter. Then, for each pair, it renders every grid
 * position that has tiles onto a white RGB canvas, encodes the result as JPEG, and writes it at
 * that position. At the end the writer is closed and the image is checked back into the pool. main
 * retiles each path argument at quality 0.75, reporting a failure per file and moving on.
 */
package com.quatetix.mscope.ems.imaging.tool.retiling;

import core.FileTileWriter;
import core.ImageBand;
import core.ImageLevel;
import annotation.actions.ImageStatus;
import annotation.actions.PixelFormat;
import core.TileRenderer;
import core.TileRendererFactory;
import core.TileWriter;
import annotation.actions.VirtualImageBuilder;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImagePool;
import com.quatetix.mscope.ems.imaging.virtual.VirtualImageSource;
import com.quatetix.mscope.ems.imaging.virtual.VirtualSubImage;
import com.quatetix.mscope.imaging.tile.TileIndex;
import com.quatetix.mscope.imaging.tile.sets.TileSet;
import com.quatetix.mscope.imaging.util.DefaultTileSetProvider;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.imaging.util.TileSetProvider;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * This class runs a simple retiling process on an original image.
 */
public class SimpleRetileTool {

    /**
     * quality is given both to the FileTileWriter constructor and to setQuality.
     */
    public static void retile(File file, float quality)
            throws MScopeException, IOException {

        VirtualSubImage subImage = VirtualImagePool.getInstance().checkOut(file);
        VirtualImageSource source = new VirtualImageSource(subImage);
        ImageStatus imageStatus = VirtualImageBuilder.create(subImage.getSource().getGeometry());
        TileSetProvider tileSetProvider = new DefaultTileSetProvider();
        TileWriter tileWriter = new FileTileWriter(file, quality);
        tileWriter.setQuality(quality);

        // first declare every level and band, then render and write the 512x512 tiles
        int tileLevel = 0;
        for (ImageLevel metagroup : imageStatus.getLevels()) {
            for (ImageBand imageBand : imageStatus.getBands()) {
                // Levels are numbered from 0 in the order getLevels returns them, and the write
                // pass numbers them the same way so its indices match these declarations.
                tileWriter.declareTile(TileIndex.of(tileLevel, imageBand.getIndex()),
                        metagroup.getSize(), new AnchorPosition(512, 512));
            }

            tileLevel++;
        }

        tileLevel = 0;
        for (ImageLevel metagroup : imageStatus.getLevels()) {
            // The grid rounds up: a 1300x700 level gives ceil(2.54)=3 columns by ceil(1.37)=2
            // rows, so the last column and row cover partial tiles.
            int numXTiles = (int) (Math.ceil(metagroup.getSize().getWidth() / 512.0));
            int numYTiles = (int) (Math.ceil(metagroup.getSize().getHeight() / 512.0));
            for (ImageBand imageBand : imageStatus.getBands()) {
                PixelFormat pixelFormat = imageStatus.getPixelFormat(metagroup, imageBand);
                TileIndex tileIndex = TileIndex.of(tileLevel, imageBand.getIndex());
                for (int x = 0; x < numXTiles; x++) {
                    for (int y = 0; y < numYTiles; y++) {
                        MediaRegion region
                                = MediaRegion.of(x * 512,
                                y * 512,
                                512,
                                512);
                        TileSet tileSet
                                = tileSetProvider.getTileSet(pixelFormat, region,
                                ImageRequest.DEFAULT);
                        // Positions with no tiles are skipped, so no tile is written for them.
                        if (!tileSet.isEmpty()) {
                            TileRenderer renderer
                                    = TileRendererFactory.create(pixelFormat, tileSet, region, source, false);
                            BufferedImage image
                                    = new BufferedImage(512, 512,
                                    BufferedImage.TYPE_INT_RGB);
                            Graphics2D g = image.createGraphics();
                            // Pre-filling with white means any area the renderer leaves unpainted
                            // shows white rather than the black a new TYPE_INT_RGB image starts
                            // with.
                            g.setColor(Color.WHITE);
                            g.fillRect(0, 0, 512, 512);
                            g.dispose();
                            renderer.render(image);
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            // Encoded with the ImageIO "JPEG" writer at its default settings.
                            ImageIO.write(image, "JPEG", baos);
                            tileWriter.writeTile(tileIndex, x, y, baos.toByteArray());
                            baos.close();
                        }
                    }
                }
            }

            tileLevel++;
        }

        tileWriter.close();
        // The sub-image is checked back in only after the writer has been closed.
        VirtualImagePool.getInstance().checkIn(subImage);
    }

    public static void main(String[] args) {
        // Raises the tile-set provider's logger to INFO, suppressing its debug output during the
        // run.
        Logger.getLogger(DefaultTileSetProvider.class).setLevel(Level.INFO);
        for (String tile : args) {
            try {
                retile(new File(tile), 0.75f);
            } catch (Exception e) {
                System.err.println("Could not retile " + tile + ": " + e.toString());
                e.printStackTrace();
            }
        }
    }
}
