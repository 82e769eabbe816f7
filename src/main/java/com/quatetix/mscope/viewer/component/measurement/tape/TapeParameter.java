package com.quatetix.mscope.viewer.component.measurement.tape;

import annotation.actions.ArrayParameterSchema;
import annotation.actions.Parameter;
import annotation.actions.ParameterKey;
import annotation.actions.ParameterSchema;
import annotation.actions.SchemaStateModel;
import annotation.actions.StateModel;
import annotation.actions.ValueEntries;

import com.quatetix.mscope.common.media.RelativeLocation;

public enum TapeParameter {
    START,
    END,
    LENGTH;

    public static final Parameter.Entry<RelativeLocation, TapeParameter> startParameter = 
            new ValueEntries.DefaultEntry<>(START, RelativeLocation.ORIGIN);
    public static final Parameter.Entry<RelativeLocation, TapeParameter> endParameter = 
            new ValueEntries.DefaultEntry<>(END, RelativeLocation.ORIGIN);
    public static final Parameter.Entry<Double, TapeParameter> lengthParameter = 
            new ValueEntries.DefaultEntry<>(LENGTH, 0.0);

    public static final ParameterSchema<TapeParameter> parameterSchema = 
            new ArrayParameterSchema<>(new ParameterKey[]{startParameter, endParameter, lengthParameter});

    public static final StateModel<TapeParameter> parameterProvider = 
            new SchemaStateModel<>(parameterSchema);
}
