/*
 * Paints the model's current image scaled to fit inside the component, keeping its aspect ratio
 * and centring it. The constructor sets a 256 by 256 preferred size and registers an observer that
 * schedules a repaint on the Swing thread after each model change. Each paint reads the image from
 * the model again.
 */
package com.quatetix.mscope.viewer.component.subimages.overlay.view.swing;

import annotation.actions.SubImagesViewModel;

import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Shows the sub-image of the slide that the model has chosen, scaled to fit.
 */
@SuppressWarnings("serial")
public class SubImageOverlayView extends JComponent {

    private final SubImagesViewModel model;

    public SubImageOverlayView(SubImagesViewModel model) {
        this.model = model;
        setPreferredSize(new Dimension(256, 256));
        model.addModelObserver(new ModelObserver() {
            @Override
            public void onModelChanged(ModelChangeEvent event) {
                // The repaint request is handed to the Swing thread, whatever thread the change
                // arrives on.
                SwingThreads.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        repaint();
                    }
                });
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        BufferedImage image = model.getImage();
        // Nothing is drawn while the model has no image.
        if (image != null) {
            // The smaller ratio makes the whole image fit. For example, a 512 by 256 image in a
            // 256 by 256 view gives min(0.5, 1.0) = 0.5, so it is drawn 256 by 128, with a
            // 64-pixel band above and below.
            double scale = Math.min((double) getWidth() / image.getWidth(), (double) getHeight() / image.getHeight());
            int width = (int) Math.round(image.getWidth() * scale);
            int height = (int) Math.round(image.getHeight() * scale);
            g.drawImage(image, (getWidth() - width) / 2, (getHeight() - height) / 2, width, height, null);
        }
    }
}
