package com.quatetix.mscope.viewer.common.imaging.display;

import annotation.actions.Callback;
import annotation.actions.ImageData;
import annotation.actions.ImageRequest;
import annotation.actions.ImageSource;
import annotation.actions.ImageSourceListener;
import annotation.actions.RenderRequest;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;

/**
 * The component that shows the image of an image display: it takes the size of the image, paints it, and hands the
 * description of the image it shows to the callback.
 */
public class ImageDisplayContentView extends JComponent {
    private final ImageSource<ImageData> model;
    private final Callback<ImageData> shown;
    private List<RenderRequest> filters = Collections.emptyList();

    private final ImageSourceListener<ImageData> imageListener = new ImageSourceListener<ImageData>() {
        @Override
        public void imageChanged(ImageSource<ImageData> source, ImageData newImage) {
            shown.accept(newImage);
            revalidate();
            repaint();
        }
    };

    public ImageDisplayContentView(ImageSource<ImageData> model, Callback<ImageData> shown) {
        this.model = model;
        this.shown = shown;
        model.addListener(imageListener);
    }

    /** Stops following the image. */
    public void detach() {
        model.removeListener(imageListener);
    }

    @Override
    public Dimension getPreferredSize() {
        final Dimension size = new Dimension();
        model.requestImage(new ImageRequest.ImageCallback() {
            @Override
            public void accept(BufferedImage image) {
                size.setSize(image.getWidth(), image.getHeight());
            }
        });
        return size;
    }

    @Override
    protected void paintComponent(final Graphics g) {
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        model.requestImage(new ImageRequest.ImageCallback() {
            @Override
            public void accept(BufferedImage image) {
                for (RenderRequest filter : filters) {
                    if (filter.isEnabled()) {
                        image = filter.filter(image);
                    }
                }
                paintImage(image, g);
            }
        });
    }

    /** The filters applied to the image before it is painted. */
    void setFilters(List<RenderRequest> filters) {
        this.filters = filters;
    }

    /** Paints the image at the top left corner. */
    protected void paintImage(BufferedImage image, Graphics g) {
        g.drawImage(image, 0, 0, null);
    }
}
