package com.quatetix.mscope.viewer.component.measurement.tape;

import annotation.actions.AbstractConfigurer;
import annotation.actions.StateTransaction;
import annotation.actions.StateModel;

import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

public class LengthTapeConfigurer extends AbstractConfigurer<MediaMeasurementParameter> {
    public LengthTapeConfigurer(final StateModel<MediaMeasurementParameter> parameterProvider) {
        super(parameterProvider);
    }

    public void configure(final StateTransaction<MediaMeasurementParameter> builder) {
        builder.reset(MediaMeasurementParameter.activeTapeParameter);
    }
}
