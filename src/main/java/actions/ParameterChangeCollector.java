package actions;

import annotation.actions.ModelReader;
import annotation.actions.Parameter;
import annotation.actions.StateTransaction;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects what an update writes, over the values of a model that it leaves as they are.
 *
 * @param <P> enum of the model's parameters
 */
public class ParameterChangeCollector<P> implements StateTransaction<P> {
	private final ModelReader<P> target;
	private final Map<Parameter<?, P>, Object> changes = new LinkedHashMap<Parameter<?, P>, Object>();
	private final Map<P, Object> values = new LinkedHashMap<P, Object>();

	public ParameterChangeCollector(ModelReader<P> target) {
		this.target = target;
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T> T get(Parameter<T, P> parameter) {
		return values.containsKey(parameter.getKey()) ? (T) values.get(parameter.getKey()) : target.get(parameter);
	}

	@Override
	public <T> void set(Parameter<T, P> parameter, T value) {
		changes.put(parameter, value);
		values.put(parameter.getKey(), value);
	}

	public boolean hasChanges() {
		return !changes.isEmpty();
	}

	public Map<Parameter<?, P>, Object> getChanges() {
		return changes;
	}
}
