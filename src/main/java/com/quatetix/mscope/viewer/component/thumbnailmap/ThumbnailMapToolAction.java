/*
 * Defines the thumbnail map's action keys: toggle and hide are plain actions, while resize carries
 * an AnchorPosition parameter. createToolActions binds all three to a given state model, with
 * toggle filtering on the visibility parameter, hide setting visibility to false, and resize going
 * to a handler built from the state and the available anchors.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import annotation.actions.AbstractAction;
import annotation.actions.ActionEntry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionSet;
import annotation.actions.ActionKeyImpl;
import core.ParamKeyImpl;
import annotation.actions.FactoryActionBinding;
import annotation.actions.ObservableCollection;
import annotation.actions.ParameterFilter;
import core.ParameterValueSetter;
import core.ParamKey;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.AnchorPosition;

enum ThumbnailMapToolAction
{
	TOGGLE,
	HIDE,
	RESIZE;

	public static final ActionKey<ThumbnailMapToolAction> toggleAction = new ActionKeyImpl<ThumbnailMapToolAction>(TOGGLE);
	public static final ActionKey<ThumbnailMapToolAction> hideAction = new ActionKeyImpl<ThumbnailMapToolAction>(HIDE);
	public static final ParamKey<AnchorPosition, ThumbnailMapToolAction> resizeAction = new ParamKeyImpl<AnchorPosition, ThumbnailMapToolAction>(RESIZE);

	/**
	 * A fixed set holding entries for toggle and hide only, with no state model or handlers
	 * attached.
	 */
	public static final ActionSet<ThumbnailMapToolAction> toolActions = new ActionSet<ThumbnailMapToolAction>(Disposable.NONE,
			new ActionEntry<ThumbnailMapToolAction>(toggleAction),
			new ActionEntry<ThumbnailMapToolAction>(hideAction));

	public static ActionSet<ThumbnailMapToolAction> createToolActions(StateModel<ThumbnailMapParameter> thumbnailState, ObservableCollection<AnchorPosition> availableAnchors)
	{
		// Each call builds a new set bound to the given state; the resize binding gets its
		// parameter value when the action is invoked.
		return new ActionSet<ThumbnailMapToolAction>(Disposable.NONE,
				new AbstractAction<ThumbnailMapToolAction>(toggleAction, new ParameterFilter<ThumbnailMapParameter>(ThumbnailMapParameter.visibleParameter, thumbnailState)),
				new AbstractAction<ThumbnailMapToolAction>(hideAction, new ParameterValueSetter<ThumbnailMapParameter>(ThumbnailMapParameter.visibleParameter, false, thumbnailState)),
				new FactoryActionBinding<AnchorPosition, ThumbnailMapToolAction>(resizeAction, new ResizeActionHandler(thumbnailState, availableAnchors)));
	}
}
