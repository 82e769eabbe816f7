/*
 * Observable list of name/value rows for the attributes chosen for the overlay, in the order the
 * state model lists them. Each name's value is resolved through AttributeValues, and names with an
 * empty value are dropped. Rows are rebuilt when the attribute model changes either attribute list
 * or the state model changes the overlay-attribute names. Listeners are notified with the new
 * list.
 */
package com.quatetix.mscope.viewer.component.attributes.overlays;

import annotation.actions.AbstractObservable;
import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.ImmutableNameValuePair;
import com.quatetix.mscope.common.util.NameValuePair;
import com.quatetix.mscope.viewer.component.attributes.AttributeParameter;
import com.quatetix.mscope.viewer.component.attributes.AttributeStateParameter;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class AttributeRowsModel extends AbstractObservable<Iterable<NameValuePair>>
{
	private final Model<AttributeParameter> attributeModel;
	private final Model<AttributeStateParameter> stateModel;

	/**
	 * Starts empty, so hasAttributes is false until refresh resolves at least one value; refresh
	 * replaces the list whole rather than editing it.
	 */
	private List<NameValuePair> attributes= Collections.emptyList();

	public AttributeRowsModel(Model<AttributeParameter> attributeModel,
	                          Model<AttributeStateParameter> stateModel)
	{
		this.attributeModel=attributeModel;
		this.stateModel=stateModel;
		attributeModel.addListener(attributeObserver);
		stateModel.addListener(stateObserver);
		// Runs after both listeners are registered; it notifies only if it found rows.
		refresh();
	}

	@Override
	public void destroy()
	{
		try
		{
			stateModel.removeListener(stateObserver);
			// Listener fields are cleared after removal so destroy drops its references to them.
			stateObserver=null;
			attributeModel.removeListener(attributeObserver);
			attributeObserver=null;
		}
		finally
		{
			super.destroy();
		}
	}

	public Iterable<NameValuePair> getAttributes()
	{
		return(attributes);
	}

	public boolean hasAttributes()
	{
		return(!attributes.isEmpty());
	}

	private void refresh()
	{
		final List<NameValuePair> result=new LinkedList<NameValuePair>();
		for(String attrName : stateModel.get(AttributeStateParameter.overlayAttributesParam))
		{
			final String value=AttributeValues.resolveValue(attrName,attributeModel);
			if(!StringUtils2.isEmpty(value))
				result.add(new ImmutableNameValuePair(attrName,value));
		}
		// Notification is skipped only when old and new lists are both empty; lists are not
		// compared, so identical non-empty rows still notify.
		if(!attributes.isEmpty()||!result.isEmpty())
		{
			attributes=result;
			notifyChanged();
		}
		
	}

	private ModelListener<AttributeParameter> attributeObserver=new ModelListener<AttributeParameter>()
	{
		@Override
		public void modelChanged(Model<AttributeParameter> model, ChangeSet<AttributeParameter> changeSet)
		{
			// Other attribute-model parameters do not affect the rows, so they are ignored.
			if(changeSet.containsAny(AttributeParameter.mscopeAttributesParam,
			               AttributeParameter.imageAttributesParam))
				refresh();
		}
	};

	private ModelListener<AttributeStateParameter> stateObserver=new ModelListener<AttributeStateParameter>()
	{
		@Override
		public void modelChanged(Model<AttributeStateParameter> model, ChangeSet<AttributeStateParameter> changeSet)
		{
			if(changeSet.contains(AttributeStateParameter.overlayAttributesParam))
				refresh();
		}
	};

	@Override
	public Iterable<NameValuePair> get() {
		return getAttributes();
	}
}
