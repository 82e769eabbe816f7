package actions;

import annotation.actions.Parameter;

/**
 * A parameter of a {@link ParameterStateBase} that is also written straight on the state.
 *
 * @param <T> type of the value
 * @param <TM> type the value is written as
 * @param <P> enum of the state's parameters
 */
public class ParameterFlag<T, TM extends T, P> extends ParameterValue<T, P> {

	ParameterFlag(ParameterStateBase<P> state, Parameter<T, P> parameter) {
		super(state, parameter);
	}

	public void set(TM value) {
		write(value);
	}
}
