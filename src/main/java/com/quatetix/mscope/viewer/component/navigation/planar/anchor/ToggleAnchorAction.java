/*
 * Maps a location to a state update that flips anchor mode and stores that location as the anchor
 * position.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import annotation.actions.AbstractValueMapper;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.media.PixelLocation;

/**
 * Toggles anchor mode and sets the anchor position.
 */
class ToggleAnchorAction extends AbstractValueMapper<PixelLocation, AnchorModeParameter> {

	ToggleAnchorAction(StateModel<AnchorModeParameter> x) {
		super(x);
	}

	@Override
	protected StateUpdate<AnchorModeParameter> map(final PixelLocation screenLocation) {

	    return new StateUpdate<AnchorModeParameter>() {

	        public void apply(StateTransaction<AnchorModeParameter> t) {

	            // The current flag is read inside the transaction, so the flip works from the
	            // state being updated; false becomes true, and the next call turns it back to
	            // false.
	            final boolean anchorModeEnabled = !t.get(AnchorModeParameter.anchorModeFlag);

	            // Switch anchor mode and update the anchor position.
	            t.set(AnchorModeParameter.anchorModeFlag, anchorModeEnabled);
	            // The position is overwritten both when turning the mode on and when turning it
	            // off.
	            t.set(AnchorModeParameter.anchorPositionParam, screenLocation);
	            
	        }
	    };
	}
}
