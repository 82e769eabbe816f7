/*
 * Adjusts image colour in place from five values in a shared colour model (red, green and blue
 * factors, contrast and brightness) using RescaleOp. The filter registers as a model listener when
 * built, invalidates itself when any of those values changes, and must be destroyed to unregister.
 */
package com.quatetix.mscope.viewer.component.colour;

import framework.FilterBase;
import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;

import java.awt.image.BufferedImage;
import java.awt.image.RescaleOp;

class ColourRescaleFilter extends FilterBase implements ModelListener<ColourParameter> {
    private final Model<ColourParameter> parameters;

    public ColourRescaleFilter(Model<ColourParameter> parameters) {
        this.parameters = parameters;
        parameters.addListener(this);
    }

    @Override public void destroy() {
        // The finally block lets base cleanup run even if unregistering throws.
        try {
            parameters.removeListener(this);
        } finally {
        	super.destroy();
        }
    }

    public boolean isAdjusting() {
        int brightness = parameters.get(ColourParameter.brightness);
        float contrast = parameters.get(ColourParameter.contrast);
        float red = parameters.get(ColourParameter.rgbRed);
        float green = parameters.get(ColourParameter.rgbGreen);
        float blue = parameters.get(ColourParameter.rgbBlue);
        // True when any value differs from its identity setting (factors 1, brightness 0), meaning
        // apply would change pixels.
        return red != 1.0f || green != 1.0f || blue != 1.0f || brightness != 0 || contrast != 1.0f;
    }

    public BufferedImage apply(BufferedImage input) {
        int brightness = parameters.get(ColourParameter.brightness);
        float contrast = parameters.get(ColourParameter.contrast);
        float red = parameters.get(ColourParameter.rgbRed);
        float green = parameters.get(ColourParameter.rgbGreen);
        float blue = parameters.get(ColourParameter.rgbBlue);

        // Each colour factor is multiplied by contrast. For example, red 1.2 with contrast 0.5
        // gives a scale of 0.6, and with brightness 10 a red sample of 100 becomes 70.
        if (red != 1.0f || green != 1.0f || blue != 1.0f) {
            float[] scales;
            switch (input.getType()) {
            case BufferedImage.TYPE_INT_RGB:
            case BufferedImage.TYPE_INT_ARGB:
            case BufferedImage.TYPE_INT_ARGB_PRE:
                // For four-band alpha types, three factors leave alpha unscaled, following
                // RescaleOp's rule for one fewer factor than bands.
                scales = new float[]{
                        red * contrast,
                        green * contrast,
                        blue * contrast};
                break;
            case BufferedImage.TYPE_INT_BGR:
            case BufferedImage.TYPE_3BYTE_BGR:
            case BufferedImage.TYPE_4BYTE_ABGR:
            case BufferedImage.TYPE_4BYTE_ABGR_PRE:
                // raster bands stay R,G,B ordered for BGR-ordered types
                scales = new float[]{
                        red * contrast,
                        green * contrast,
                        blue * contrast};
                break;
            default:
                scales = new float[]{contrast};
                break;
            }
            float[] offsets = new float[]{brightness, brightness, brightness};
            RescaleOp operation = new RescaleOp(scales, offsets, null);
            // Source and destination are the same image, so the caller's image is changed and
            // returned rather than copied.
            operation.filter(input, input);
        }
        else if (brightness != 0 || contrast != 1.0f) {
            // All colour factors are 1 here, so one scale and one offset cover the image.
            RescaleOp operation = new RescaleOp(contrast, brightness, null);
            operation.filter(input, input);
        }

        return input;
    }

    @Override
    public String getFilterName() {
        return "rescaleFilter";
    }

    @Override
    public void modelChanged(Model<ColourParameter> model, ChangeSet<ColourParameter> changed) {
        // Only the five values read by apply trigger invalidation.
        if (changed.containsAny(
                ColourParameter.brightness,
                ColourParameter.contrast,
                ColourParameter.rgbRed,
                ColourParameter.rgbGreen,
                ColourParameter.rgbBlue)) {
            invalidate();
        }
    }
}
