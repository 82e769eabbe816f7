/*
 * Builds the measurement actions over a view-state model, a per-slide model, the shown image and
 * the display state, then dispatches actions as the viewer would and reads the models back. Tape
 * lengths come out in microns from relative slide positions, the grid size steps and is clamped at
 * 0, the display state gates the actions tried here, and the codec's encode and decode restore the
 * slide model into a fresh one. JUnit makes a new instance for each test, so each one starts from
 * these fields as declared.
 */
package com.quatetix.mscope.viewer.component.measurement;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import annotation.actions.DisplayedView;
import annotation.actions.ImageData;
import annotation.actions.Magnification;
import annotation.actions.Model;
import annotation.actions.MutableProperty;
import annotation.actions.SizedImageData;
import annotation.actions.StateModelImpl;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaRegion;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext.State;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeParameter;

import org.junit.jupiter.api.Test;

/**
 * The rules of the measurement actions: when each may run, and what it makes of the state.
 */
class MeasurementActionSetTest {

    /**
     * Holds view state such as whether the grid shows; the grid starts off, as the third test
     * reads.
     */
    private final StateModelImpl<MeasurementStateParameter> state =
            new StateModelImpl<MeasurementStateParameter>(MeasurementStateParameter.parameterSet);
    /**
     * Holds what belongs to the slide, the list of tapes and the grid size, and is what the codec
     * encodes.
     */
    private final StateModelImpl<MediaMeasurementParameter> media =
            new StateModelImpl<MediaMeasurementParameter>(MediaMeasurementParameter.parameterSet);
    // a 1000 x 500 slide of 2 micron pixels, shown 2 slide pixels to a display pixel in a view of 250 x 125
    private final MutableProperty<ImageData> image = new MutableProperty<ImageData>(new SizedImageData(
            new AnchorPosition(250, 125), new DisplayedView(new MediaRegion(new AnchorPosition(1000, 500)),
                    new Magnification(1), 2.0, new MediaRegion(new AnchorPosition(250, 125)),
                    new AnchorPosition(500, 250)), Rotation.NONE));
    /**
     * Setting this to NO_IMAGE stops the actions from changing either model.
     */
    private final MutableProperty<State> display = new MutableProperty<State>(State.IMAGE_READY);
    private final MeasurementActionSet actions = MeasurementActionSet.create(state, media, image, display);

    @Test
    void aTapeIsStartedOnceStretchedAndFinishedAndTheTapesAreCleared() {
        actions.getDispatcher(MeasurementAction.startTape).dispatch(new RelativeLocation(0.1, 0.1), "user");
        // While a tape is being drawn, a second one cannot start.
        assertFalse(actions.getDispatcher(MeasurementAction.startTape).isEnabled("user"));
        actions.getDispatcher(MeasurementAction.updateTape).dispatch(new RelativeLocation(0.4, 0.5), "user");
        actions.getAction(MeasurementAction.finishTape).perform("user");
        // Once the tape is finished there is nothing left to finish, so the action turns itself
        // off.
        assertFalse(actions.getAction(MeasurementAction.finishTape).isEnabled("user"));
        // Relative 0.1 to 0.4 across 1000 pixels is 300, and 0.1 to 0.5 down 500 pixels is 200; at
        // 2 microns a pixel, that gives 2 times 360.6, about 721.1 microns.
        Model<TapeParameter> tape = media.get(MediaMeasurementParameter.tapesParameter).get(0);
        // 300 x 200 slide pixels of 2 microns
        assertEquals(2 * Math.hypot(300, 200), tape.get(TapeParameter.lengthParameter), 1e-9);
        assertEquals(new RelativeLocation(0.1, 0.1), tape.get(TapeParameter.startParameter));
        // A tape finished without any update still goes into the list, which makes two.
        actions.getDispatcher(MeasurementAction.startTape).dispatch(new RelativeLocation(0.5, 0.5), "user");
        actions.getAction(MeasurementAction.finishTape).perform("user");
        assertEquals(2, media.get(MediaMeasurementParameter.tapesParameter).size());
        actions.getAction(MeasurementAction.resetTapes).perform("user");
        assertTrue(media.get(MediaMeasurementParameter.tapesParameter).isEmpty());
        // With no tapes left, the reset has nothing to clear and is disabled.
        assertFalse(actions.getAction(MeasurementAction.resetTapes).isEnabled("user"));
    }

    @Test
    void gridSizeStepsFromTheAutomaticSpacingAndStaysPositive() {
        // the automatic grid: about 100 display pixels of 4 microns, 200 microns
        actions.getAction(MeasurementAction.incrementGridSize).perform("user");
        // One step adds 5 microns to the automatic 200.
        assertEquals(205.0, media.get(MediaMeasurementParameter.gridSizeParameter), 1e-9);
        actions.getDispatcher(MeasurementAction.setGridSize).dispatch(3.0, "user");
        // 3 minus the step of 5 would be -2, and the size is clamped to 0.
        actions.getAction(MeasurementAction.decrementGridSize).perform("user");
        assertEquals(0.0, media.get(MediaMeasurementParameter.gridSizeParameter), 1e-9);
        // A negative size set directly is clamped to 0 as well.
        actions.getDispatcher(MeasurementAction.setGridSize).dispatch(-7.0, "user");
        assertEquals(0.0, media.get(MediaMeasurementParameter.gridSizeParameter), 1e-9);
    }

    @Test
    void nothingRunsWithoutAnImage() {
        display.set(State.NO_IMAGE);
        // Both the grid toggle and the tape start are ignored while no image is shown.
        actions.getAction(MeasurementAction.gridToggle).perform("user");
        actions.getDispatcher(MeasurementAction.startTape).dispatch(RelativeLocation.CENTER, "user");
        assertFalse(state.get(MeasurementStateParameter.showGridParameter));
        assertTrue(media.get(MediaMeasurementParameter.tapesParameter).isEmpty());
        display.set(State.IMAGE_READY);
        actions.getAction(MeasurementAction.gridToggle).perform("user");
        assertTrue(state.get(MeasurementStateParameter.showGridParameter));
    }

    @Test
    void theSavedMeasurementsComeBack() {
        actions.getDispatcher(MeasurementAction.startTape).dispatch(new RelativeLocation(0.2, 0.2), "user");
        // This tape is never finished, yet it is saved: it comes back at index 0 below.
        actions.getDispatcher(MeasurementAction.updateTape).dispatch(new RelativeLocation(0.2, 0.6), "user");
        actions.getDispatcher(MeasurementAction.setGridSize).dispatch(25.0, "user");
        StateModelImpl<MediaMeasurementParameter> restored =
                new StateModelImpl<MediaMeasurementParameter>(MediaMeasurementParameter.parameterSet);
        MediaMeasurementCodec codec = new MediaMeasurementCodec();
        codec.decode(codec.encode(media), restored);
        assertEquals(25.0, restored.get(MediaMeasurementParameter.gridSizeParameter), 1e-9);
        Model<TapeParameter> tape = restored.get(MediaMeasurementParameter.tapesParameter).get(0);
        assertEquals(new RelativeLocation(0.2, 0.6), tape.get(TapeParameter.endParameter));
        // From 0.2 to 0.6 down 500 pixels is 200 pixels, which at 2 microns a pixel makes 400
        // microns.
        assertEquals(400.0, tape.get(TapeParameter.lengthParameter), 1e-9);
    }
}
