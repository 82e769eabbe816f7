/*
 * Pans the view toward the anchor point on each tick while anchor mode is on. Each tick compares
 * the anchor pixel in the mode model with the center of the current view size, and dispatches a
 * fraction of the difference tagged "user". A listener on the mode model hands each new
 * anchor-mode flag value to setRunning, so flipping the mode switches the periodic work on or off.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ObservableCollection;
import annotation.actions.PeriodicAction;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.ImageDisplayCallback;

import java.util.Timer;

/**
 * Periodic Task that will scroll the view based on the distance of the anchor point to the center of the view 
 */
class AnchorAutoPanTask extends PeriodicAction {

	AnchorAutoPanTask(Model<AnchorModeParameter> modeState, ObservableCollection<AnchorPosition> slideState, ActionDispatcher<AnchorPosition> actionSink, Timer timer) {
		super(500, 200, timer);
		this.modeState = modeState;
		this.slideState = slideState;
		this.actionSink = actionSink;
		modeState.addListener(modeListener);
	}
	
	@Override
	public void destroy() {
	    // The finally block makes sure super.destroy still runs if removing the listener throws.
	    try {
	    	modeState.removeListener(modeListener);
	    	modeListener = null;
	    } finally {
	    	super.destroy();
	    }
	}

	@Override
	protected void onTick() {
	    
		PixelLocation anchorPixel = modeState.get(AnchorModeParameter.anchorPositionParam);

		// The center uses integer halves of the view width and height, so an odd width of 801
		// gives x = 400.
		PixelLocation center = new PixelLocation(slideState.get().getWidth() / 2, slideState.get().getHeight() / 2);
		
		// Nothing happens when the mode is off, no anchor is set, or the view size is empty.
		if (!modeState.get(AnchorModeParameter.anchorModeFlag) || anchorPixel == null || slideState.get().isEmpty())
			return;
		
		// Check how much to scroll.
		
		AnchorPosition offset = center.offsetTo(anchorPixel);

		// This is a dead zone: offsets up to 10 px on both axes are ignored. Otherwise 0.3 of the
		// offset is sent, so an offset of 100 along x becomes about 30.
		if (Math.abs(offset.getWidth()) > 10 || Math.abs(offset.getHeight()) > 10)
			actionSink.dispatch(offset.scale(.3), "user");
	}

	private final Model<AnchorModeParameter> modeState;
	private final ObservableCollection<AnchorPosition> slideState;
	private final ActionDispatcher<AnchorPosition> actionSink;

	private ModelListener<AnchorModeParameter> modeListener = new ModelListener<AnchorModeParameter>() {

		@Override
		public void modelChanged(Model<AnchorModeParameter> source, ChangeSet<AnchorModeParameter> changes) {
		    
			// Changes that touch only the anchor position leave the running state as it is.
			if (changes.contains(AnchorModeParameter.anchorModeFlag))
				setRunning(modeState.get(AnchorModeParameter.anchorModeFlag));
		}

	};
}
