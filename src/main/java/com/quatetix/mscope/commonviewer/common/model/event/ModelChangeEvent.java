package com.quatetix.mscope.commonviewer.common.model.event;

/**
 * A change of a view model, told to its observers.
 */
public class ModelChangeEvent {
	private final Object source;
	private final NewModelChangeEventType type;

	public ModelChangeEvent(Object source, NewModelChangeEventType type) {
		this.source = source;
		this.type = type;
	}

	/**
	 * @return the model that changed
	 */
	public Object getSource() {
		return source;
	}

	public NewModelChangeEventType getType() {
		return type;
	}
}
