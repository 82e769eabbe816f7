package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import annotation.actions.ActionCondition;
import annotation.actions.ActionSet;
import annotation.actions.ImageViewContext;
import annotation.actions.StateModelImpl;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

import java.util.Timer;

/**
 * Anchor mode is a mode that allows the user to set an anchor point on the view. 
 * If an anchor point is set, the view will scroll towards this anchor point and stop once the position is reached
 */
public class AnchorController implements Disposable {

    /** Action Dispatcher */
	private final ActionDispatcher<AnchorPosition> actions;
    /** Action to enable/disable anchor mode */
	private final ActionCondition gesture;
    /** Action Set: Each action models a single anchor operation in anchor mode */
	private final ActionSet<AnchorAction> anchorActions;
    /** Anchor mode state. This will keep track of anchor mode enabled or not and the anchor point position */
	private final StateModelImpl<AnchorModeParameter> anchorModeState;
    /** Timer */
	private final Timer timer;

	/**
	 * align the view towards the "home base"
	 *
	 * @param actions -
	 *            the dispatcher used to send actions to the view
	 * @param gesture -
	 *            the action used to enable/disable anchor mode
	 * @param timer -
	 *            timer
	 */
	public AnchorController(ActionDispatcher<AnchorPosition> actions, ActionCondition gesture, Timer timer) {
		this.actions = actions;
		this.gesture = gesture;
		this.timer = timer;

		anchorModeState = new StateModelImpl<AnchorModeParameter>(AnchorModeParameter.parameters);
		anchorActions = AnchorAction.buildActions(anchorModeState, gesture);
		
		gesture.addObserver(gestureListener);
	}
	
    @Override
    public void destroy() {
        gesture.removeObserver(gestureListener);
        gestureListener = null;
        
        anchorActions.destroy();
        anchorModeState.destroy();
    }

	/**
	 * Invoked if the anchor mode is toggled
	 */
	private SlideSetObserver<ActionCondition> gestureListener = new SlideSetObserver<ActionCondition>() {

		@Override
		public void onChanged(ActionCondition source) {
		    // If the user triggered the toggle action, invoke the stop action
			if (source.isMet(AnchorAction.toggleAction, "user"))
				anchorActions.getAction(AnchorAction.stopAction).perform("system");
		}

	};
	
	/**
	 * create overlay panel
	 *
	 * @param context -
	 *            the image view context
	 * @return an overlay panel
	 */
	public Overlay createPanel(ImageViewContext context) {
	    
	    ButtonRegistry panel = new ButtonRegistry();

	    AnchorModeView modeView = panel.register(new AnchorModeView(anchorModeState));
	    
	    panel.register(context.addClipRequest(new AnchorHomeOverlay(modeView)));
        panel.register(context.addMouseListener(new AnchorToggleHandler(modeView, anchorActions.getDispatcher(AnchorAction.toggleAction))));
        panel.register(new AnchorAutoPanTask(anchorModeState, context.getWindowContext().getAnchorPosition(), actions, timer));
        
        return panel;
	}	
}
