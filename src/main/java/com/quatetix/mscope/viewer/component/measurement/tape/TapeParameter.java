/*
 * Defines the keys of a single tape's state: start and end are relative locations that default to
 * the origin, and length is a double that defaults to zero. The schema groups the three entries,
 * and TapeSpanFactory uses it to create each new tape model. The static parameterProvider is one
 * shared model built from the same schema.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import annotation.actions.ParameterSetImpl;
import annotation.actions.Parameter;
import annotation.actions.TypedParameter;
import annotation.actions.ParameterSet;
import annotation.actions.StateModelImpl;
import annotation.actions.StateModel;
import annotation.actions.ParameterEntries;

import com.quatetix.mscope.common.media.RelativeLocation;

public enum TapeParameter {
    START,
    END,
    LENGTH;

    public static final TypedParameter.Entry<RelativeLocation, TapeParameter> startParameter = 
            new ParameterEntries.EntryImpl<>(START, RelativeLocation.ORIGIN);
    public static final TypedParameter.Entry<RelativeLocation, TapeParameter> endParameter = 
            new ParameterEntries.EntryImpl<>(END, RelativeLocation.ORIGIN);
    public static final TypedParameter.Entry<Double, TapeParameter> lengthParameter = 
            new ParameterEntries.EntryImpl<>(LENGTH, 0.0);

    public static final ParameterSet<TapeParameter> parameterSchema = 
            new ParameterSetImpl<>(new Parameter[]{startParameter, endParameter, lengthParameter});

    public static final StateModel<TapeParameter> parameterProvider = 
            new StateModelImpl<>(parameterSchema);
}
