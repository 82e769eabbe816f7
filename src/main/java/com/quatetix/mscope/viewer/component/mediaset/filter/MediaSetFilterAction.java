package com.quatetix.mscope.viewer.component.mediaset.filter;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCondition;
import annotation.actions.ActionEntry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionKeyImpl;
import annotation.actions.ActionSet;
import annotation.actions.FactoryActionBinding;
import annotation.actions.ParameterAccess;
import annotation.actions.SetParameterFactory;
import annotation.actions.StateModel;
import annotation.actions.UnsetParameterFactory;
import annotation.actions.ValuedActionKey;
import annotation.actions.ValuedActionKeyImpl;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.mediaset.MediaSetAttribute;

public enum MediaSetFilterAction {
	SET_ATTRIBUTE_FILTER, UNSET_ATTRIBUTE_FILTER, SET_SORTING_ATTRIBUTE, UNSET_SORTING_ATTRIBUTE, UNSET_FILTERING_SORTING;

	public static final ValuedActionKey<MediaSetFilter, MediaSetFilterAction> setAttributeFilterKey = new ValuedActionKeyImpl<MediaSetFilter, MediaSetFilterAction>(
			SET_ATTRIBUTE_FILTER);
	public static final ActionKey<MediaSetFilterAction> unsetAttributeFilterKey = new ActionKeyImpl<MediaSetFilterAction>(
			UNSET_ATTRIBUTE_FILTER);
	public static final ValuedActionKey<MediaSetAttribute, MediaSetFilterAction> setSortingAttributeKey = new ValuedActionKeyImpl<MediaSetAttribute, MediaSetFilterAction>(
			SET_SORTING_ATTRIBUTE);
	public static final ActionKey<MediaSetFilterAction> unsetSortingAttributeKey = new ActionKeyImpl<MediaSetFilterAction>(
			UNSET_SORTING_ATTRIBUTE);
	public static final ActionKey<MediaSetFilterAction> unsetFilteringSortingKey = new ActionKeyImpl<MediaSetFilterAction>(
			UNSET_FILTERING_SORTING);

	public static ActionSet<MediaSetFilterAction> buildActions(
			StateModel<MediaSetFilterParameter> modelAccess) {
		return new ActionSet<MediaSetFilterAction>(Disposable.NONE,
				new ActionEntry[] {
						new FactoryActionBinding<MediaSetFilter, MediaSetFilterAction>(
								setAttributeFilterKey,
								new SetParameterFactory<MediaSetFilter, MediaSetFilterParameter>(
										MediaSetFilterParameter.attributeFilterBinding,
										modelAccess), new ActionCondition[0]),
						new AbstractAction<MediaSetFilterAction>(
								unsetAttributeFilterKey,
								new UnsetParameterFactory<MediaSetFilterParameter>(
										modelAccess,
										new ParameterAccess[] { MediaSetFilterParameter.attributeFilterBinding }),
								new ActionCondition[0]),
						new FactoryActionBinding<MediaSetAttribute, MediaSetFilterAction>(
								setSortingAttributeKey,
								new SetParameterFactory<MediaSetAttribute, MediaSetFilterParameter>(
										MediaSetFilterParameter.sortingAttributeBinding,
										modelAccess), new ActionCondition[0]),
						new AbstractAction<MediaSetFilterAction>(
								unsetSortingAttributeKey,
								new UnsetParameterFactory<MediaSetFilterParameter>(
										modelAccess,
										new ParameterAccess[] { MediaSetFilterParameter.sortingAttributeBinding }),
								new ActionCondition[0]),
						new AbstractAction<MediaSetFilterAction>(
								unsetFilteringSortingKey,
								new UnsetParameterFactory<MediaSetFilterParameter>(
										modelAccess,
										new ParameterAccess[] {
												MediaSetFilterParameter.attributeFilterBinding,
												MediaSetFilterParameter.sortingAttributeBinding }),
								new ActionCondition[0]) });
	}
}
