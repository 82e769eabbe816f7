/*
 * Declares the one global navigation parameter, a Boolean microscope mode flag defaulting to
 * false, and the parameter set holding it.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSet;
import annotation.actions.ParameterSetImpl;
import annotation.actions.TypedParameter;

public enum GlobalNavigationParameter {

    MICROSCOPE_MODE;
    
    public static final TypedParameter.Entry<Boolean, GlobalNavigationParameter> 
        microscopeMode = 
            new ParameterEntries.EntryImpl<Boolean, GlobalNavigationParameter>(GlobalNavigationParameter.MICROSCOPE_MODE, false);
    
    /**
     * Must follow microscopeMode, since static fields initialize in text order.
     */
    public static final ParameterSet<GlobalNavigationParameter> parameters = new 
        ParameterSetImpl<GlobalNavigationParameter>(microscopeMode);
}
