/*
 * A state model over a parameter set whose values can be written and read as a map keyed by each
 * parameter's key. setValues and reset each run as a single update transaction over the whole set.
 */
package actions;

import annotation.actions.Parameter;
import annotation.actions.ParameterSet;
import annotation.actions.StateModelImpl;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;

import java.util.HashMap;
import java.util.Map;

/**
 * A parameter model over a set of parameters, starting with their defaults.
 */
public class DefaultParameterModel<P> extends StateModelImpl<P> implements ParameterModel<P> {

	private final ParameterSet<P> parameters;

	public DefaultParameterModel(ParameterSet<P> parameters) {
		super(parameters);
		this.parameters = parameters;
	}

	/**
	 * Only parameters whose key is in the map are written, and the rest keep their values. Map
	 * keys outside the set are ignored, and an empty map writes nothing.
	 */
	public void setValues(final Map<P, Object> values) {
		update(new StateUpdate<P>() {
			@SuppressWarnings("unchecked")
			public void apply(StateTransaction<P> transaction) {
				for (Parameter<?, P> parameter : parameters) {
					if (values.containsKey(parameter.getKey())) {
						// Testing containsKey rather than checking for null lets a value of null
						// be written explicitly.
						transaction.set((Parameter<Object, P>) parameter, values.get(parameter.getKey()));
					}
				}
			}
		});
	}

	public void reset() {
		update(new StateUpdate<P>() {
			@SuppressWarnings("unchecked")
			public void apply(StateTransaction<P> transaction) {
				for (Parameter<?, P> parameter : parameters) {
					transaction.set((Parameter<Object, P>) parameter, parameter.getDefaultValue());
				}
			}
		});
	}

	/**
	 * Builds a new map holding the current value of every parameter in the set.
	 */
	public Map<P, Object> getValues() {
		Map<P, Object> values = new HashMap<P, Object>();
		for (Parameter<?, P> parameter : parameters) {
			values.put(parameter.getKey(), get(parameter));
		}
		return values;
	}
}
