package com.quatetix.mscope.commonviewer.common.model.event;

/**
 * A named change of a model's state, as its {@link java.util.Observer}s receive it.
 */
public class StateEvent {

	private final String name;

	public StateEvent(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
