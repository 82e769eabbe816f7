package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionSet;
import annotation.actions.ActionKeyImpl;
import annotation.actions.FactoryActionBinding;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.PixelLocation;

import core.ParamKey;
import core.ParamKeyImpl;

/**
 * The available actions for anchor mode
 */
public enum AnchorAction {
    /**
     * Toggle anchor mode 
     * - If it is disabled, enable it at the given anchor location.
     * - If it is enabled, disable it and stop the current animation.
     */
	
    TOGGLE_ANCHOR_MODE, 
    
    /**
     * Disable Anchor Mode
     */
    STOP_ANCHOR_MODE;

    public static final ParamKey<PixelLocation, AnchorAction> toggleAction = new ParamKeyImpl<PixelLocation, AnchorAction>(TOGGLE_ANCHOR_MODE);
    static final ActionKey<AnchorAction> stopAction = new ActionKeyImpl<AnchorAction>(STOP_ANCHOR_MODE);

    /**
     * Build and return an action set for the anchor actions
     * 
     * @param x 
     * 			The model state to modify
     * @param condition 
     * 			The gesture that will trigger the event
     * @return An action set that contains a toggle anchor action and a stop anchor action
     */
    public static ActionSet<AnchorAction> buildActions(StateModel<AnchorModeParameter> x, ActionCondition condition) {
        ActionEntry<AnchorAction>[] actions = new ActionEntry[2];
        
        actions[0] = new FactoryActionBinding<PixelLocation, AnchorAction>(toggleAction, new ToggleAnchorAction(x), new ActionCondition[] { condition });
        // The stop action has no trigger condition; it is invoked directly
        actions[1] = new AbstractAction<AnchorAction>(stopAction, new ResetAnchorModeAction(x), new ActionCondition[0]);
        
        return new ActionSet<AnchorAction>(Disposable.NONE, actions);
    }
}
