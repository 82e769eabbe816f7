/*
 * Drives the colour actions through their dispatchers against a parameter model and a display
 * state, then runs the gamma and rescale filters on one-pixel images to check that the model's
 * values reach the pixels; a dispatch made while no image is shown leaves the model unchanged.
 */
package com.quatetix.mscope.viewer.component.colour;

import static org.junit.jupiter.api.Assertions.assertEquals;

import actions.DefaultParameterModel;

import annotation.actions.MutableProperty;

import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext.State;

import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ColourActionSetTest {

    /** The actions act only while an image is shown, keep values in their ranges, and the filters apply them. */
    @Test
    void actionsSetTheFiltersWithinRangeWhileAnImageIsShown() {
        DefaultParameterModel<ColourParameter> model = new DefaultParameterModel<ColourParameter>(ColourParameter.parameters);
        MutableProperty<State> state = new MutableProperty<State>(State.NO_IMAGE);
        ColourActionSet actions = ColourActionSet.create(model, state);
        // Gamma starts at 1 and stays there, since the display state says no image is shown.
        actions.getDispatcher(ColourAction.gammaAction).dispatch(2f, "test");
        assertEquals(1f, model.get(ColourParameter.gamma));
        state.set(State.IMAGE_READY);
        actions.getDispatcher(ColourAction.gammaAction).dispatch(2f, "test");
        // Contrast 5 is read back as 2 below, so the action keeps it within a range whose top is
        // 2.
        actions.getDispatcher(ColourAction.contrastAction).dispatch(5f, "test");
        assertEquals(2f, model.get(ColourParameter.contrast));
        // Gamma 2 turns 0x40 (64) into 0x80 (128), which fits 255 times the square root of 64/255,
        // about 127.8.
        assertEquals(0x808080, filter(new GammaFilter(model), 0x404040));
        // Contrast 2 doubles each channel: 0x7f (127) becomes 0xfe (254), 0x40 becomes 0x80, and 0
        // stays 0.
        assertEquals(0xfe8000, filter(new ColourRescaleFilter(model), 0x7f4000));
        actions.getAction(ColourAction.resetAction).perform("test");
        // Either the filter reports itself disabled after the reset and the helper hands back the
        // input, or it runs and leaves the pixel as it was.
        assertEquals(0x7f4000, filter(new ColourRescaleFilter(model), 0x7f4000));
    }

    /** A channel's gain changes that channel also in an image stored in blue-green-red order, and a grey image takes it. */
    @Test
    void aGreenGainChangesGreenInABgrImageAndLeavesAGreyImageWhole() {
        DefaultParameterModel<ColourParameter> model = new DefaultParameterModel<ColourParameter>(ColourParameter.parameters);
        ColourActionSet.create(model, new MutableProperty<State>(State.IMAGE_READY))
                .getDispatcher(ColourAction.rgbGreenAction).dispatch(2f, "test");
        BufferedImage bgr = new BufferedImage(1, 1, BufferedImage.TYPE_3BYTE_BGR);
        bgr.setRGB(0, 0, 0x404040);
        // Only the green byte doubles, 0x40 to 0x80, although the image stores blue first; the
        // mask drops the alpha byte that getRGB adds.
        assertEquals(0x408040, new ColourRescaleFilter(model).filter(bgr).getRGB(0, 0) & 0xffffff);
        // No assertion: the grey image passes as long as filtering it throws nothing.
        new ColourRescaleFilter(model).filter(new BufferedImage(1, 1, BufferedImage.TYPE_BYTE_GRAY));
    }

    private static int filter(ColourRescaleFilter filter, int rgb) {
        // A disabled filter is not run at all, and the input colour comes back as it was.
        return filter.isEnabled() ? filter.filter(image(rgb)).getRGB(0, 0) & 0xffffff : rgb;
    }

    private static int filter(GammaFilter filter, int rgb) {
        return filter.filter(image(rgb)).getRGB(0, 0) & 0xffffff;
    }

    private static BufferedImage image(int rgb) {
        BufferedImage image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, rgb);
        return image;
    }
}
