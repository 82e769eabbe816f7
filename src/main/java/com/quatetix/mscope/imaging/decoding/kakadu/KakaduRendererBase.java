package com.quatetix.mscope.imaging.decoding.kakadu;

import annotation.actions.ImageBuffer;
import annotation.actions.ImageData;
import annotation.actions.ImagePositionWrapper;
import annotation.actions.ImageScaler;
import annotation.actions.ImageStage;
import annotation.actions.SizedImageData;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.imaging.slides.physical.PhysicalLayer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Iterator;

/**
 * Base image stage for the renderers. renderTile builds or reuses a holder the size of the
 * requested region, lets the callback draw into it, and attaches the region's size, target and
 * rotation. Subclasses decide which holder is current and how access to it is locked.
 */
abstract class KakaduRendererBase extends ImageStage<ImageData, ImageData> implements KakaduDecoder {

    protected KakaduRendererBase() {
        // Starts from ImageData.EMPTY until the first render.
        super(ImageData.EMPTY);
    }

    protected ImageBuffer getOutput() {
        return getBuffer();
    }

    protected abstract ImageHolder getBuffer();

    @Override
    protected ImageData transform(ImageData source) {
        // Identity: input data passes through unchanged.
        return source;
    }

    /**
     * Returns a holder exactly the size of the position's region, filled by the callback either
     * directly or through a temporary buffer that is then scaled.
     */
    protected ImageHolder renderTile(ImagePositionWrapper imagePosition,
                                   AnchorPosition tileAnchor,
                                   ImageHolder outputHolder,
                                   KakaduRegionRenderer.RenderCallback callback,
                                   boolean isMonochrome) {

        MediaRegion mediaRegion = imagePosition.getRegion();

        // A reused holder must match the region's width and height exactly. Otherwise a new image
        // is allocated, so a previous image of a different size is never drawn over.
        if(outputHolder != null && !(outputHolder.getWidth() == mediaRegion.getWidth() && outputHolder.getHeight() == mediaRegion.getHeight())) {
            // The size changed, make a completely new dangling image instead of working on the existing one
            outputHolder = null;
        }

        ImageHolder _outputHolder;

        if(outputHolder == null) {
            _outputHolder = new ImageHolder(mediaRegion.getWidth(), mediaRegion.getHeight());
        } else {

            // The reused image is cleared to white first, so nothing from the earlier render shows
            // through.
            final BufferedImage img = outputHolder.getImage();
            Graphics2D g2d = img.createGraphics();
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, img.getWidth(), img.getHeight());
            g2d.dispose();

            // The new holder wraps the same BufferedImage as the old one, so pixels are shared
            // between them.
            _outputHolder = new ImageHolder(img);
        }

        // Render straight into the buffer when the requested anchor is the region's own
        if(tileAnchor.equals(mediaRegion.getSize())) {
            // Acquire buffer
            final BufferedImage target = _outputHolder.getImage();
            callback.accept(new BufferedImageTarget(target));
        } else {
            Iterator<PhysicalLayer> layers = Collections.singleton(imagePosition.getLayer()).iterator();
            if (layers.hasNext()) {
                // The position's only layer supplies the resolution level that chooses between the
                // two scaling paths below.
                final double level = layers.next().getResolution();
                // The callback draws at the tile's own size, which can differ from the region
                // size.
                final BufferedImage multiRegionBuffer = new BufferedImage(tileAnchor.getWidth(), tileAnchor.getHeight(), BufferedImage.TYPE_3BYTE_BGR);
                // Render the image
                callback.accept(new BufferedImageTarget(multiRegionBuffer));
                // Scale the rendered image into the output
                if(level <= 1.0) {
                    Graphics2D g2d = _outputHolder.getImage().createGraphics();
                    // At level 1 or below, ImageScaler stretches the tile to exactly the region
                    // size. For example, a 400x300 tile for a 200x150 region is halved.
                    g2d.drawImage(ImageScaler.scale(mediaRegion.getWidth(), mediaRegion.getHeight(), multiRegionBuffer), 0, 0, null);
                    g2d.dispose();
                } else {
                    final Graphics2D g2d = _outputHolder.getImage().createGraphics();
                    // Above level 1, the graphics are scaled by the level and the tile is drawn at
                    // the origin. For example, at level 2 a 100x100 tile covers 200x200, and
                    // anything outside the holder is clipped.
                    g2d.scale(level, level);
                    g2d.drawImage(multiRegionBuffer, 0, 0, null);
                    g2d.dispose();
                }
            }
        }

        // The region's size, target and rotation are attached to every holder returned, whichever
        // path drew it.
        _outputHolder.setInfo(new SizedImageData(mediaRegion.getSize(), imagePosition.getTarget(), imagePosition.getRotation()));
        return _outputHolder;
    }

    protected class ImageHolder extends ImageBuffer<ImageData> {
        public ImageHolder(BufferedImage data) {
            super(data);
        }
        public ImageHolder(int width, int height) {
            // Fresh holders use 3-byte BGR images, the same type as the temporary tile buffer.
            super(new BufferedImage(width, height, BufferedImage.TYPE_3BYTE_BGR));
        }
    }
}
