/*
 * Action that clears only the active-tape parameter and leaves the tape list intact;
 * TapeLengthLabel checks for that parameter to decide whether it is enabled.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import annotation.actions.StateAction;
import annotation.actions.StateTransaction;
import annotation.actions.StateModel;

import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

public class LengthTapeConfigurer extends StateAction<MediaMeasurementParameter> {
    public LengthTapeConfigurer(final StateModel<MediaMeasurementParameter> parameterProvider) {
        super(parameterProvider);
    }

    public void execute(final StateTransaction<MediaMeasurementParameter> builder) {
        builder.clear(MediaMeasurementParameter.activeTapeParameter);
    }
}
