package com.quatetix.mscope.viewer.component.measurement.tape;

import annotation.actions.AbstractValueMapper;
import annotation.actions.ModelBuilder;
import annotation.actions.ModelInitializer;
import annotation.actions.SchemaModel;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

public class TapeSpanFactory extends AbstractValueMapper<RelativeLocation, MediaMeasurementParameter> {

    public TapeSpanFactory(final StateModel<MediaMeasurementParameter> parameterProvider) {
        super(parameterProvider);
    }

    @Override
    protected ModelInitializer<MediaMeasurementParameter> map(final RelativeLocation location) {
        return new ModelInitializer<MediaMeasurementParameter>() {
            @Override
            public void initialize(final ModelBuilder<MediaMeasurementParameter> builder) {
                // a new tape starts and ends at the same point
                final StateModel<TapeParameter> tapeModel = new SchemaModel<>(TapeParameter.parameterSchema);
                tapeModel.apply(new ModelInitializer<TapeParameter>() {
                    @Override
                    public void initialize(final ModelBuilder<TapeParameter> paramBuilder) {
                        paramBuilder.set(TapeParameter.startParameter, location);
                        paramBuilder.set(TapeParameter.endParameter, location);
                    }
                });
                builder.set(MediaMeasurementParameter.tapesParameter, tapeModel);
                builder.set(MediaMeasurementParameter.activeTapeParameter, tapeModel);
            }
        };
    }
}
