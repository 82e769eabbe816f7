/*
 * An enum with no constants; EMPTY_PARAMETERS is a parameter set built from an empty parameter
 * array.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.ParameterSetImpl;
import annotation.actions.Parameter;
import annotation.actions.ParameterSet;

public enum NoDataParameter {
    ;
    public static ParameterSet<NoDataParameter> EMPTY_PARAMETERS = new ParameterSetImpl<NoDataParameter>(new Parameter[0]);
}
