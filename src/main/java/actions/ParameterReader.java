package actions;

import annotation.actions.StateUpdate;

/**
 * Applies the updates of a {@link ParameterStateBase}.
 *
 * @param <P> enum of the state's parameters
 */
public interface ParameterReader<P> {

	/** Applies no update: the state's listener once it is destroyed. */
	@SuppressWarnings("rawtypes")
	ParameterReader EMPTY = new ParameterReader() {
		@Override
		public void applyChange(StateUpdate update) {
		}
	};

	void applyChange(StateUpdate<P> update);
}
