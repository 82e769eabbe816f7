package com.quatetix.mscope.viewer.component.navigation.planar.anchor;

import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.AbstractObservableModel;

/**
 *  A view class of the Anchor Mode controller.
 */
class AnchorModeView extends AbstractObservableModel implements ModelListener<AnchorModeParameter> {

	AnchorModeView(Model<AnchorModeParameter> anchorMode) {
		this.anchorMode = anchorMode;
		anchorMode.addListener(this);
	}
	
	public PixelLocation getAnchorPosition() {
		return anchorMode.getValue(AnchorModeParameter.anchorPositionParam);
	}

	public boolean isAnchorMode() {
		return anchorMode.getValue(AnchorModeParameter.anchorModeFlag);
	}
	
	@Override
	public void modelChanged(Model<AnchorModeParameter> source, ChangeSet<AnchorModeParameter> changeSet) {
		if (changeSet.contains(AnchorModeParameter.anchorModeFlag)) {
			fireModelChanged(new NewModelChangeEventType[] { NewModelChangeEventType.CHANGED });
		}
	}

	private final Model<AnchorModeParameter> anchorMode;

}
