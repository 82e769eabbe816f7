/*
 * Action behind the overlay-toggle key, bound to the show-overlay state parameter through a
 * ParameterFilter, that is enabled only while the rows model holds at least one attribute row. It
 * subscribes to that model when built, so every row change fires a state change and callers
 * re-query isEnabled. It unsubscribes in destroy.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import annotation.actions.AbstractAction;
import annotation.actions.Observable2;
import annotation.actions.ParameterFilter;
import annotation.actions.StateModel;
import annotation.actions.ValueListener;

import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.viewer.component.attributes.AttributeAction;
import com.quatetix.mscope.viewer.component.attributes.AttributeStateParameter;

public class AttributeActionOverlay extends AbstractAction<AttributeAction> implements ValueListener<Iterable<NameValuePair>>
{
	private final AttributeRowsModel attributeList;

	public AttributeActionOverlay(StateModel<AttributeStateParameter> stateModel, AttributeRowsModel attributeList)
	{
		super(AttributeAction.toggleOverlayKey,
		      new ParameterFilter(AttributeStateParameter.showOverlayParam,stateModel));
		this.attributeList=attributeList;
		attributeList.addListener(this);
	}

	@Override
	public void destroy()
	{
		try
		{
			attributeList.removeListener(this);
		}
		finally
		{
			// The finally block makes the superclass teardown run even if removing the listener
			// throws.
			super.destroy();
		}
	}

	@Override
	public void valueChanged(Observable2<Iterable<NameValuePair>> iterableObservable2, Iterable<NameValuePair> value)
	{
		fireStateChanged();
	}

	@Override
	public boolean isEnabled(String key)
	{
		// With no rows, the action is disabled whatever the filter's own state says.
		return(attributeList.hasAttributes()
		       &&super.isEnabled(key));
	}


}
