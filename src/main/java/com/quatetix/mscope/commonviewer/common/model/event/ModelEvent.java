package com.quatetix.mscope.commonviewer.common.model.event;

import java.util.Collections;

/**
 * A named change that concerns one element of a collection (null for the whole collection).
 *
 * @param <T> type of the elements
 */
public class ModelEvent<T> extends StateEvent implements TypedModelEvent<T> {

	private final Object source;
	private final T model;

	public ModelEvent(String name, T model) {
		this(null, name, model);
	}

	/** The change of the model that is the source. */
	public ModelEvent(Object source, String name, T model) {
		super(name);
		this.source = source;
		this.model = model;
	}

	public Object getSource() {
		return source;
	}

	public T getModel() {
		return model;
	}

	/** Whether it is the change of the whole model of the type. */
	public boolean hasChange(NewModelChangeEventType type) {
		return type.name().equals(getName());
	}

	/** Whether it is the change of an element of the type. */
	public boolean hasAnyChange(NewMultitudeModelChangeEventType type) {
		return type.name().equals(getName()) && model != null;
	}

	/** The elements changed so. */
	public Iterable<T> getChanged(NewMultitudeModelChangeEventType type) {
		return hasAnyChange(type) ? Collections.singletonList(model) : Collections.<T>emptyList();
	}
}
