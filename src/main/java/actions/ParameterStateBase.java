package actions;

import annotation.actions.Parameter;
import annotation.actions.ParameterSet;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.TypedParameter;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A state model whose updates its listener ({@link #getListener()}) applies: the listener collects what an update
 * writes, may adjust it, and hands the changes back through {@link #applyChanges}. It knows which parameters were
 * set since they were last cleared.
 *
 * @param <P> enum of the model's parameters
 */
public abstract class ParameterStateBase<P> extends DefaultParameterModel<P> {
	private final Set<P> setParameters = ConcurrentHashMap.newKeySet();

	protected ParameterStateBase(ParameterSet<P> parameters) {
		super(parameters);
	}

	/** The listener that applies the updates; {@link ParameterReader#EMPTY} once the state is destroyed. */
	protected abstract ParameterReader<P> getListener();

	@Override
	public void update(StateUpdate<P> update) {
		getListener().applyChange(update);
	}

	/**
	 * Writes the values and tells the model's listeners of those that changed.
	 */
	protected void applyChanges(final Map<Parameter<?, P>, Object> changes) {
		for (Parameter<?, P> parameter : changes.keySet()) {
			setParameters.add(parameter.getKey());
		}
		super.update(new StateUpdate<P>() {
			@Override
			@SuppressWarnings("unchecked")
			public void apply(StateTransaction<P> transaction) {
				for (Map.Entry<Parameter<?, P>, Object> change : changes.entrySet()) {
					transaction.set((Parameter<Object, P>) change.getKey(), change.getValue());
				}
			}
		});
	}

	/**
	 * Puts the parameter back to its default; it is no longer set.
	 */
	protected <T> void clear(final Parameter<T, P> parameter) {
		setParameters.remove(parameter.getKey());
		super.update(new StateUpdate<P>() {
			@Override
			public void apply(StateTransaction<P> transaction) {
				transaction.set(parameter, parameter.getDefaultValue());
			}
		});
	}

	/** The value of the parameter, read and written straight on this state. */
	protected <T> ParameterValue<T, P> bindValue(Parameter<T, P> parameter) {
		return new ParameterValue<T, P>(this, parameter);
	}

	protected <T> ParameterFlag<T, T, P> bindFlag(TypedParameter.Entry<T, P> parameter) {
		return new ParameterFlag<T, T, P>(this, parameter);
	}

	boolean isSet(Parameter<?, P> parameter) {
		return setParameters.contains(parameter.getKey());
	}
}
