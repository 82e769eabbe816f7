/*
 * Tests NavigationState and the navigation actions of a NavigationController on a synthetic 4000 x
 * 3000 image with three levels. The helpers build the image, open a state on it with a viewport
 * and the image's initial layer, and wrap the state in a controller. Each test then sets keys
 * through update() or performs actions, and reads the resulting layer magnification, centre and
 * rotation back from the state. The cases cover codec restore, centre clamping, zooming between
 * levels, history and zooming to a region.
 */
package com.quatetix.mscope.viewer.component.navigation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import actions.VirtualImageSource;

import annotation.actions.ImageStatus;
import annotation.actions.NavigationController;
import annotation.actions.PixelFormat;
import annotation.actions.StateModelImpl;
import annotation.actions.ValueWrapper;
import annotation.actions.VirtualImageBuilder;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.imaging.slides.physical.ImageType;
import com.quatetix.mscope.imaging.slides.physical.PhysicalImageInfo;

import org.junit.jupiter.api.Test;

/**
 * The navigation state and the navigation actions over a 4000 x 3000 image of three levels (1, 1/4, 1/16) in a
 * 1000 x 1000 view.
 */
class NavigationStateTest {

    /**
     * The image is built with 256 x 256 tiles on each level; the 20 is passed to PhysicalImageInfo
     * as it stands.
     */
    private static ImageStatus image() {
        PhysicalImageInfo info = new PhysicalImageInfo(new AnchorPosition(4000, 3000), ImageType.PRIMARY, 20);
        // The width runs 4000, 1000, 250 and then stops because 62 is below 250, so the levels are
        // 4000x3000, 1000x750 and 250x187 (250 * 3 / 4 rounds down in integer arithmetic).
        for (int width = 4000; width >= 250; width /= 4) {
            info.addLayer(new AnchorPosition(width, width * 3 / 4), new AnchorPosition(256, 256));
        }
        return VirtualImageBuilder.create(info);
    }

    /** A state showing the image's initial layer in the view, as the component sets it when the slide opens. */
    private static NavigationState open(NavigationState state, ImageStatus image) {
        // The viewport goes in its own update before the layer, so the layer update already sees a
        // 1000 x 1000 view.
        state.update(t -> t.set(NavigationParameter.VIEWPORT_KEY, new AnchorPosition(1000, 1000)));
        state.update(t -> t.set(NavigationParameter.VIRTUAL_LAYER_KEY, ((VirtualImageSource) image).getInitialLayer()));
        return state;
    }

    private static NavigationController controller(NavigationState state) {
        return NavigationController.create(state, new StateModelImpl<>(GlobalNavigationParameter.parameters),
                new ValueWrapper<>(true), new ValueWrapper<>(false), null, null, null, null, null, null);
    }

    @Test
    void savedViewIsRestoredOnceTheSlideOpens() {
        ImageStatus image = image();
        // The saved state is set to half magnification at the initial layer's z-level, centred at
        // (0.3, 0.4) and turned a quarter turn.
        NavigationState saved = open(new NavigationState(), image);
        saved.update(t -> {
            t.set(NavigationParameter.VIRTUAL_LAYER_KEY, image.createLayer(0.5, saved.get(NavigationParameter.VIRTUAL_LAYER_KEY).getZLevel()));
            t.set(NavigationParameter.CENTER_KEY, new RelativeLocation(0.3, 0.4));
            t.set(NavigationParameter.ROTATION_KEY, Rotation.fromRadians(Math.PI / 2));
        });
        NavigationStateCodec codec = new NavigationStateCodec();
        NavigationState restored = new NavigationState();
        // Encodes the state and decodes it into a fresh state, which has no viewport or image yet.
        codec.decode(codec.encode(saved), restored);
        // The decoded layer does not belong to the test's image, so the checks that follow only
        // hold after open() supplies the real image.
        assertFalse(restored.get(NavigationParameter.VIRTUAL_LAYER_KEY).getParentImage() == image);
        open(restored, image);
        assertEquals(0.5, restored.get(NavigationParameter.VIRTUAL_LAYER_KEY).getRelativeMagnification(), 1e-9);
        assertEquals(new RelativeLocation(0.3, 0.4), restored.get(NavigationParameter.CENTER_KEY));
        assertEquals(Math.PI / 2, restored.get(NavigationParameter.ROTATION_KEY).radians, 1e-9);
        assertTrue(restored.get(NavigationParameter.NAVIGATED_KEY));
        // restored once: the next layer set stands
        restored.update(t -> t.set(NavigationParameter.VIRTUAL_LAYER_KEY, ((VirtualImageSource) image).getInitialLayer()));
        // The initial layer is the 250-pixel level, so its relative magnification is 250 / 4000 =
        // 1/16.
        assertEquals(1 / 16.0, restored.get(NavigationParameter.VIRTUAL_LAYER_KEY).getRelativeMagnification(), 1e-9);
    }

    @Test
    void centreIsKeptSoThatTheViewStaysOnTheImage() {
        NavigationState state = open(new NavigationState(), image());
        state.update(t -> t.set(NavigationParameter.VIRTUAL_LAYER_KEY,
                t.get(NavigationParameter.VIRTUAL_LAYER_KEY).getParentImage().createLayer(1, null)));
        state.update(t -> t.set(NavigationParameter.CENTER_KEY, new RelativeLocation(0.01, 0.5)));
        // At magnification 1 the half view is 500 of the 4000 pixels, so a requested x of 0.01
        // ends up at 0.125.
        assertEquals(500 / 4000.0, state.get(NavigationParameter.CENTER_KEY).getX(), 1e-3);
        // an image smaller than the view is shown in its middle
        state.update(t -> t.set(NavigationParameter.VIRTUAL_LAYER_KEY,
                t.get(NavigationParameter.VIRTUAL_LAYER_KEY).getParentImage().createLayer(1 / 16.0, null)));
        // The 1/16 layer is 250 x 187, which is smaller than the view on both axes.
        assertEquals(NavigationParameter.CENTER_LOCATION, state.get(NavigationParameter.CENTER_KEY));
    }

    @Test
    void layersBetweenTheLevelsAreZoomedFromTheNearestOne() {
        ImageStatus image = image();
        PixelFormat zoomed = image.createLayer(0.6, null);
        assertEquals(0.6, zoomed.getRelativeMagnification(), 1e-9);
        // A magnification of 0.6 gives 0.6 * 4000 = 2400 pixels, between the 1000 and 4000 levels.
        assertEquals(2400, zoomed.getSize().getWidth());
        assertFalse(zoomed.getMagnificationLevel().isExact());
        // 0.25 matches the 1000-pixel level exactly.
        assertTrue(image.createLayer(0.25, null).getMagnificationLevel().isExact());
        // a step to a level goes to the next of the image's own levels below or above
        assertEquals(0.25, zoomed.applyStep(zoomed.getMagnificationLevel().nextStep()).getRelativeMagnification(), 1e-9);
        assertEquals(1, zoomed.applyStep(zoomed.getMagnificationLevel().previousStep()).getRelativeMagnification(), 1e-9);
    }

    @Test
    void zoomingInToALayerFromAnExactLevelGoesToTheNextLargerLevel() {
        NavigationState state = open(new NavigationState(), image());
        state.update(t -> t.set(NavigationParameter.VIRTUAL_LAYER_KEY,
                t.get(NavigationParameter.VIRTUAL_LAYER_KEY).getParentImage().createLayer(0.25, null)));
        // Starting from the exact 0.25 level, the expected result skips no level and lands on the
        // 4000-pixel level.
        perform(controller(state), NavigationAction.zoomInToLayer);
        assertEquals(1, state.get(NavigationParameter.VIRTUAL_LAYER_KEY).getRelativeMagnification(), 1e-9);
    }

    @Test
    void historyStepsBackAndForwardUntilTheViewMovesElsewhere() {
        NavigationState state = open(new NavigationState(), image());
        NavigationController controller = controller(state);
        // To fit, 4000 x 3000 is scaled by the tighter ratio, 1000 / 4000 = 0.25, which gives a
        // 1000 x 750 layer.
        controller.getAction(NavigationAction.zoomToFitSlide).perform("user");
        PixelFormat fitted = state.get(NavigationParameter.VIRTUAL_LAYER_KEY);
        // the whole image in the view: its width fills the view
        assertEquals(1000, fitted.getSize().getWidth(), 1);
        controller.getDispatcher(NavigationAction.zoomToMagnification).dispatch(1.0, "user");
        perform(controller, NavigationAction.moveRight);
        double movedX = state.get(NavigationParameter.CENTER_KEY).getX();
        // The assertion expects a shift of 900 pixels of the 4000-pixel layer, so the centre moves
        // from 0.5 to 0.725.
        assertEquals(0.5 + 900 / 4000.0, movedX, 1e-3);
        perform(controller, NavigationAction.historyBackwards);
        assertEquals(0.5, state.get(NavigationParameter.CENTER_KEY).getX(), 1e-3);
        // A second step back undoes the zoom to magnification 1 as well, returning to the fitted
        // layer.
        perform(controller, NavigationAction.historyBackwards);
        assertEquals(fitted, state.get(NavigationParameter.VIRTUAL_LAYER_KEY));
        perform(controller, NavigationAction.historyForwards);
        perform(controller, NavigationAction.historyForwards);
        assertEquals(movedX, state.get(NavigationParameter.CENTER_KEY).getX(), 1e-9);
        perform(controller, NavigationAction.historyBackwards);
        // A new move after stepping back is expected to drop the forward history, while backward
        // history remains.
        perform(controller, NavigationAction.moveLeft);
        assertFalse(controller.getAction(NavigationAction.historyForwards).isEnabled("user"));
        assertTrue(controller.getAction(NavigationAction.historyBackwards).isEnabled("user"));
    }

    @Test
    void aSelectedRegionFillsTheViewAndNoRegionLeavesItAsItIs() {
        NavigationState state = open(new NavigationState(), image());
        NavigationController controller = controller(state);
        controller.getDispatcher(NavigationAction.navigateToExactCanvasRoi).dispatch(new MediaArea(0.05, 0.25, 0.1, 0.5), "user");
        // the region's height (1500 pixels) fills the view; its centre moves in so that the view stays on the image
        assertEquals(2 / 3.0, state.get(NavigationParameter.VIRTUAL_LAYER_KEY).getRelativeMagnification(), 1e-2);
        // The region's centre x is 0.1 (400 pixels). At 2/3 the half view covers 750
        // full-resolution pixels, so the centre is pushed out to 750 / 4000 = 0.1875.
        assertEquals(750 / 4000.0, state.get(NavigationParameter.CENTER_KEY).getX(), 1e-3);
        PixelFormat shown = state.get(NavigationParameter.VIRTUAL_LAYER_KEY);
        // Dispatching MediaArea.NONE is expected to leave the shown layer exactly as it was.
        controller.getDispatcher(NavigationAction.navigateToExactCanvasRoi).dispatch(MediaArea.NONE, "user");
        assertEquals(shown, state.get(NavigationParameter.VIRTUAL_LAYER_KEY));
    }

    /**
     * Performs the action on behalf of "user", the same source used for every dispatch and enabled
     * check in these tests.
     */
    private static void perform(NavigationController controller, ActionKey<NavigationAction> key) {
        controller.getAction(key).perform("user");
    }
}
