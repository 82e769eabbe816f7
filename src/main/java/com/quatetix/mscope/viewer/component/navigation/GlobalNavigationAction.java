package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.AbstractAction;
import framework.ActionCollection;
import framework.ActionRef;
import annotation.actions.ActionSet;
import annotation.actions.ParameterFilter;
import framework.SimpleActionEntry;
import framework.SimpleActionRef;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.Disposable;

public enum GlobalNavigationAction {

    MICROSCOPE_MODE;
    
    public static final ActionRef<GlobalNavigationAction> microscopeModeAction =
        new SimpleActionRef<GlobalNavigationAction>(GlobalNavigationAction.MICROSCOPE_MODE);

    static final ActionCollection<GlobalNavigationAction> actions = new ActionSet<GlobalNavigationAction>(Disposable.NONE,
        new SimpleActionEntry<GlobalNavigationAction>(microscopeModeAction));
    
    static ActionSet<GlobalNavigationAction> createActions(final StateModel<GlobalNavigationParameter> state) {
        return new ActionSet<GlobalNavigationAction>(Disposable.NONE, 
            new AbstractAction<GlobalNavigationParameter, GlobalNavigationAction>(microscopeModeAction, 
                new ParameterFilter<GlobalNavigationParameter>(
                GlobalNavigationParameter.microscopeMode, state)));
    }

}
