/*
 * Wraps the anchor-mode model for observers that read the anchor position and the mode flag. It
 * listens to the model and turns changes of the mode flag into a single CHANGED event for its
 * observers. The superclass is constructed with ModelObserver.SWING_THREAD.
 */
package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;

import annotation.actions.ModelObserverBase;

/**
 *  A view class of the Anchor Mode controller.
 */
class AnchorModeView extends ModelObserverBase<ModelObserver> implements ModelListener<AnchorModeParameter> {

	AnchorModeView(Model<AnchorModeParameter> anchorMode) {
		super(ModelObserver.SWING_THREAD);
		this.anchorMode = anchorMode;
		anchorMode.addListener(this);
	}
	
	public PixelLocation getAnchorPosition() {
		return anchorMode.get(AnchorModeParameter.anchorPositionParam);
	}

	public boolean isAnchorMode() {
		return anchorMode.get(AnchorModeParameter.anchorModeFlag);
	}
	
	@Override
	public void modelChanged(Model<AnchorModeParameter> source, ChangeSet<AnchorModeParameter> changeSet) {
		// A change set that holds only the anchor position fires no event.
		if (changeSet.contains(AnchorModeParameter.anchorModeFlag)) {
			fireModelChanged(new NewModelChangeEventType[] { NewModelChangeEventType.CHANGED });
		}
	}

	private final Model<AnchorModeParameter> anchorMode;

}
