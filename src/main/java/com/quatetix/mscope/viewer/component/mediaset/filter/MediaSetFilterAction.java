/*
 * Names the five filter and sort actions, gives each a typed key, and builds the action set that
 * ties those keys to the two bindings of the filter/sort state model. Two keys take a value (a
 * MediaSetFilter or a MediaSetAttribute) and write it to one binding through a
 * ParameterSetFactory; the three plain action keys clear one binding or both through an
 * UnsetParameterFactory. The thumbnail pane looks up dispatchers and actions from this set by
 * these keys, and the filtered list reacts to the resulting model changes.
 */
package com.quatetix.mscope.viewer.component.mediaset.filter;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionKeyImpl;
import annotation.actions.ActionSet;
import annotation.actions.FactoryActionBinding;
import annotation.actions.Parameter;
import annotation.actions.ParameterSetFactory;
import annotation.actions.StateModel;
import annotation.actions.UnsetParameterFactory;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.mediaset.MediaSetAttribute;

import core.ParamKey;
import core.ParamKeyImpl;

public enum MediaSetFilterAction {
	SET_ATTRIBUTE_FILTER, UNSET_ATTRIBUTE_FILTER, SET_SORTING_ATTRIBUTE, UNSET_SORTING_ATTRIBUTE, UNSET_FILTERING_SORTING;

	/**
	 * ParamKey entries carry a value type, so a dispatcher for this key accepts a MediaSetFilter.
	 */
	public static final ParamKey<MediaSetFilter, MediaSetFilterAction> setAttributeFilterKey = new ParamKeyImpl<MediaSetFilter, MediaSetFilterAction>(
			SET_ATTRIBUTE_FILTER);
	/**
	 * Plain ActionKey entries take no value; they only clear bindings.
	 */
	public static final ActionKey<MediaSetFilterAction> unsetAttributeFilterKey = new ActionKeyImpl<MediaSetFilterAction>(
			UNSET_ATTRIBUTE_FILTER);
	public static final ParamKey<MediaSetAttribute, MediaSetFilterAction> setSortingAttributeKey = new ParamKeyImpl<MediaSetAttribute, MediaSetFilterAction>(
			SET_SORTING_ATTRIBUTE);
	public static final ActionKey<MediaSetFilterAction> unsetSortingAttributeKey = new ActionKeyImpl<MediaSetFilterAction>(
			UNSET_SORTING_ATTRIBUTE);
	public static final ActionKey<MediaSetFilterAction> unsetFilteringSortingKey = new ActionKeyImpl<MediaSetFilterAction>(
			UNSET_FILTERING_SORTING);

	/**
	 * The same modelAccess is passed to all five entries, so every action changes that single
	 * model; none has any action conditions because each is given an empty condition array.
	 */
	public static ActionSet<MediaSetFilterAction> buildActions(
			StateModel<MediaSetFilterParameter> modelAccess) {
		// Disposable.NONE is passed as the set's disposable, so the set is given nothing of its
		// own to release.
		return new ActionSet<MediaSetFilterAction>(Disposable.NONE,
				new ActionEntry[] {
						new FactoryActionBinding<MediaSetFilter, MediaSetFilterAction>(
								setAttributeFilterKey,
								new ParameterSetFactory<MediaSetFilter, MediaSetFilterParameter>(
										MediaSetFilterParameter.attributeFilterBinding,
										modelAccess), new ActionCondition[0]),
						new AbstractAction<MediaSetFilterAction>(
								unsetAttributeFilterKey,
								new UnsetParameterFactory<MediaSetFilterParameter>(
										modelAccess,
										new Parameter[] { MediaSetFilterParameter.attributeFilterBinding }),
								new ActionCondition[0]),
						new FactoryActionBinding<MediaSetAttribute, MediaSetFilterAction>(
								setSortingAttributeKey,
								new ParameterSetFactory<MediaSetAttribute, MediaSetFilterParameter>(
										MediaSetFilterParameter.sortingAttributeBinding,
										modelAccess), new ActionCondition[0]),
						new AbstractAction<MediaSetFilterAction>(
								unsetSortingAttributeKey,
								new UnsetParameterFactory<MediaSetFilterParameter>(
										modelAccess,
										new Parameter[] { MediaSetFilterParameter.sortingAttributeBinding }),
								new ActionCondition[0]),
						new AbstractAction<MediaSetFilterAction>(
								unsetFilteringSortingKey,
								new UnsetParameterFactory<MediaSetFilterParameter>(
										modelAccess,
										new Parameter[] {
												MediaSetFilterParameter.attributeFilterBinding,
												MediaSetFilterParameter.sortingAttributeBinding }),
								new ActionCondition[0]) });
	}
}
