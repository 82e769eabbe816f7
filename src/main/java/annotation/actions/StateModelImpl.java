package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.util.EqualityUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A state model over a set of parameters, each holding its default until it is set.
 * An update is applied to a copy of the state; the listeners then hear the parameters
 * whose values changed, and nothing when none did.
 *
 * @param <P> enum of the model's parameters
 */
public class StateModelImpl<P> implements StateModel<P>, Disposable {
    private final Map<P, Object> values = new HashMap<P, Object>();
    private final List<ModelListener<P>> listeners = new CopyOnWriteArrayList<ModelListener<P>>();

    public StateModelImpl(ParameterSet<P> parameters) {
        for (Parameter<?, P> parameter : parameters) {
            values.put(parameter.getKey(), parameter.getDefaultValue());
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T get(Parameter<T, P> parameter) {
        P key = parameter.getKey();
        return values.containsKey(key) ? (T) values.get(key) : parameter.getDefaultValue();
    }

    public void addListener(ModelListener<P> listener) {
        listeners.add(listener);
    }

    public void removeListener(ModelListener<P> listener) {
        listeners.remove(listener);
    }

    public void update(StateUpdate<P> update) {
        Changes<P> changes = new Changes<P>();
        synchronized (this) {
            Transaction transaction = new Transaction();
            update.apply(transaction);
            for (Parameter<?, P> parameter : transaction.written) {
                Object value = transaction.proposed.get(parameter.getKey());
                if (!EqualityUtils.areEqual(values.get(parameter.getKey()), value) && !changes.contains(parameter)) {
                    changes.parameters.add(parameter);
                }
            }
            values.putAll(transaction.proposed);
        }
        if (!changes.isEmpty()) {
            for (ModelListener<P> listener : listeners) {
                listener.modelChanged(this, changes);
            }
        }
    }

    public void destroy() {
        listeners.clear();
    }

    @Override
    public String toString() {
        return "StateModel" + values;
    }

    /**
     * The proposed state of one update.
     */
    private class Transaction implements StateTransaction<P> {
        private final Map<P, Object> proposed = new HashMap<P, Object>(values);
        private final List<Parameter<?, P>> written = new ArrayList<Parameter<?, P>>();

        @SuppressWarnings("unchecked")
        public <T> T get(Parameter<T, P> parameter) {
            P key = parameter.getKey();
            return proposed.containsKey(key) ? (T) proposed.get(key) : parameter.getDefaultValue();
        }

        public <T> void set(Parameter<T, P> parameter, T value) {
            proposed.put(parameter.getKey(), value);
            written.add(parameter);
        }
    }

    /**
     * Parameters changed by one update.
     */
    private static class Changes<P> implements ChangeSet<P> {
        private final List<Parameter<?, P>> parameters = new ArrayList<Parameter<?, P>>();

        public boolean contains(Parameter<?, P> parameter) {
            for (Parameter<?, P> changed : parameters) {
                if (changed.getKey().equals(parameter.getKey())) {
                    return true;
                }
            }
            return false;
        }

        public boolean containsAny(Parameter<?, P>... candidates) {
            for (Parameter<?, P> candidate : candidates) {
                if (contains(candidate)) {
                    return true;
                }
            }
            return false;
        }

        public boolean isEmpty() {
            return parameters.isEmpty();
        }

        public Iterator<Parameter<?, P>> iterator() {
            return Collections.unmodifiableList(parameters).iterator();
        }

        @Override
        public String toString() {
            return parameters.toString();
        }
    }
}
