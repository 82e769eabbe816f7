package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import annotation.actions.ParameterCommand;
import annotation.actions.StateTransaction;
import annotation.actions.StateModel;

/**
 *	Action that resets the anchor mode and will stop the animation
 */
public class ResetAnchorModeAction extends ParameterCommand<AnchorModeParameter> {
	
    public ResetAnchorModeAction(StateModel<AnchorModeParameter> x) {
		super(x);
	}

	/**
	 * Set the anchor mode flag to false.
	 * 
	 * @param t {@link ParameterTransaction}
	 */
	public void apply(StateTransaction<AnchorModeParameter> t ) {
	    // Clear the anchor parameter
	    t.set(AnchorModeParameter.anchorModeFlag, false);
	}
}
