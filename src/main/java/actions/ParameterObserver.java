package actions;

import annotation.actions.StateUpdate;

/**
 * The listener of a {@link ParameterStateBase} that applies each update as it is written.
 *
 * @param <P> enum of the state's parameters
 */
public class ParameterObserver<P> implements ParameterReader<P> {
	private final ParameterStateBase<P> state;

	public ParameterObserver(ParameterStateBase<P> state) {
		this.state = state;
	}

	@Override
	public void applyChange(StateUpdate<P> update) {
		ParameterChangeCollector<P> collector = new ParameterChangeCollector<P>(state);
		update.apply(collector);
		if (collector.hasChanges()) {
			state.applyChanges(collector.getChanges());
		}
	}
}
