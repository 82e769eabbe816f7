/*
 * Maps a relative location to a state update that starts a new tape there. It builds a fresh tape
 * model from the tape schema and sets start and end to the location. It then appends that model to
 * the tape list and makes it the active tape in the same transaction. The length stays at its
 * schema default of zero until TapeLengthCalculator updates the active tape.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import annotation.actions.AbstractValueMapper;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.StateModelImpl;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

public class TapeSpanFactory extends AbstractValueMapper<RelativeLocation, MediaMeasurementParameter> {

    public TapeSpanFactory(final StateModel<MediaMeasurementParameter> parameterProvider) {
        super(parameterProvider);
    }

    @Override
    protected StateUpdate<MediaMeasurementParameter> map(final RelativeLocation location) {
        return new StateUpdate<MediaMeasurementParameter>() {
            @Override
            public void apply(final StateTransaction<MediaMeasurementParameter> builder) {
                // a new tape starts and ends at the same point
                final StateModel<TapeParameter> tapeModel = new StateModelImpl<>(TapeParameter.parameterSchema);
                tapeModel.update(new StateUpdate<TapeParameter>() {
                    @Override
                    public void apply(final StateTransaction<TapeParameter> paramBuilder) {
                        paramBuilder.set(TapeParameter.startParameter, location);
                        paramBuilder.set(TapeParameter.endParameter, location);
                    }
                });
                // The same instance is added and made active, so later updates to the active tape
                // show up when the list is painted or summed.
                builder.add(MediaMeasurementParameter.tapesParameter, tapeModel);
                builder.set(MediaMeasurementParameter.activeTapeParameter, tapeModel);
            }
        };
    }
}
