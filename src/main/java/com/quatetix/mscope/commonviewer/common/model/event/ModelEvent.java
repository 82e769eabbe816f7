package com.quatetix.mscope.commonviewer.common.model.event;

/**
 * A named change that concerns one element of a collection (null for the whole collection).
 *
 * @param <T> type of the elements
 */
public class ModelEvent<T> extends StateEvent {

	private final T model;

	public ModelEvent(String name, T model) {
		super(name);
		this.model = model;
	}

	public T getModel() {
		return model;
	}
}
