package com.quatetix.mscope.viewer.component;

import actions.DefaultParameterSet;
import annotation.actions.Parameter;
import actions.ParameterSet;

public enum NoDataParameter {
    ;
    public static ParameterSet<NoDataParameter> EMPTY_PARAMETERS = new DefaultParameterSet<NoDataParameter>(new Parameter[0]);
}
