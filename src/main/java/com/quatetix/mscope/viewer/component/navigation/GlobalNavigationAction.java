/*
 * Declares the one global navigation action, microscope mode. The file holds its key, a static
 * action set listing only that entry, and createActions. createActions builds a new action set
 * whose action is tied to the microscopeMode flag of the given state model through a
 * ParameterFilter.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.AbstractAction;
import annotation.actions.ActionEntry;
import annotation.actions.ActionKeyImpl;
import annotation.actions.ActionSet;
import annotation.actions.ParameterFilter;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

public enum GlobalNavigationAction {

    MICROSCOPE_MODE;
    
    public static final ActionKey<GlobalNavigationAction> microscopeModeAction =
        new ActionKeyImpl<GlobalNavigationAction>(GlobalNavigationAction.MICROSCOPE_MODE);

    /**
     * Static fields initialize in text order, so this set must stay below microscopeModeAction or
     * it would receive null.
     */
    static final ActionSet<GlobalNavigationAction> actions = new ActionSet<GlobalNavigationAction>(Disposable.NONE,
        new ActionEntry<GlobalNavigationAction>(microscopeModeAction));
    
    /**
     * Each call builds a separate set bound to the state model passed in.
     */
    static ActionSet<GlobalNavigationAction> createActions(final StateModel<GlobalNavigationParameter> state) {
        return new ActionSet<GlobalNavigationAction>(Disposable.NONE, 
            new AbstractAction<GlobalNavigationAction>(microscopeModeAction, 
                new ParameterFilter<GlobalNavigationParameter>(
                GlobalNavigationParameter.microscopeMode, state)));
    }

}
