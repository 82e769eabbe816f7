package actions;

import annotation.actions.Parameter;

import java.util.Collections;

/**
 * A parameter of a {@link ParameterStateBase}: its value, and whether it was set since it was last cleared.
 *
 * @param <T> type of the value
 * @param <P> enum of the state's parameters
 */
public class ParameterValue<T, P> {
	private final ParameterStateBase<P> state;
	private final Parameter<T, P> parameter;

	ParameterValue(ParameterStateBase<P> state, Parameter<T, P> parameter) {
		this.state = state;
		this.parameter = parameter;
	}

	public T get() {
		return state.get(parameter);
	}

	public boolean isSet() {
		return state.isSet(parameter);
	}

	/** Writes the value on the state, telling its listeners when it changes. */
	void write(T value) {
		state.applyChanges(Collections.<Parameter<?, P>, Object>singletonMap(parameter, value));
	}
}
