/*
 * Holds parameter values in a map guarded by the model's lock and applies each update to a copied
 * transaction. The result is compared with the old values to find the changed parameters, and
 * listeners are fired after the lock is released. Values that are models, or collections holding
 * models, are watched by identity, and a change inside one is reported as a change of every
 * parameter holding it.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.util.EqualityUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A state model over a set of parameters, each holding its default until it is set.
 * An update is applied to a copy of the state; the listeners then hear the parameters
 * whose values changed, and nothing when none did. A parameter may hold models (alone or in
 * a list): a change of one of them is heard as a change of the parameters that hold it.
 *
 * @param <P> enum of the model's parameters
 */
public class StateModelImpl<P> implements StateModel<P>, Disposable {
    private final Map<P, Object> values = new HashMap<P, Object>();
    /**
     * Copy-on-write, so listeners may add or remove themselves while an event is fired without
     * breaking the loop.
     */
    private final List<ModelListener<P>> listeners = new CopyOnWriteArrayList<ModelListener<P>>();
    private final Map<P, Parameter<?, P>> parameters = new HashMap<P, Parameter<?, P>>();
    /**
     * Identity-based, so two nested models that are equal but distinct are both watched.
     */
    private final Set<Model<?>> nested = Collections.newSetFromMap(new IdentityHashMap<Model<?>, Boolean>());
    private final ModelListener<Object> nestedListener = new ModelListener<Object>() {
        public void modelChanged(Model<Object> model, ChangeSet<Object> changes) {
            Changes<P> holders = new Changes<P>();
            synchronized (StateModelImpl.this) {
                for (Map.Entry<P, Object> entry : values.entrySet()) {
                    Object value = entry.getValue();
                    // A model held directly or inside a collection value marks that parameter as
                    // changed.
                    if (value == model || value instanceof Collection && ((Collection<?>) value).contains(model)) {
                        holders.parameters.add(parameters.get(entry.getKey()));
                    }
                }
            }
            fire(holders);
        }
    };

    public StateModelImpl(ParameterSet<P> parameters) {
        for (Parameter<?, P> parameter : parameters) {
            this.parameters.put(parameter.getKey(), parameter);
            // Every parameter starts with its default, so values has a key for each parameter
            // given.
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
                // A parameter written twice appears twice in written, and contains removes the
                // duplicate by key. Only the final proposal is compared with the old value, so
                // setting A from 0 to 1 and back to 0 in one update reports no change.
                if (!EqualityUtils.areEqual(values.get(parameter.getKey()), value) && !changes.contains(parameter)) {
                    changes.parameters.add(parameter);
                }
            }
            // The proposal began as a full copy of values, so putAll replaces the whole state with
            // the transaction's result.
            values.putAll(transaction.proposed);
            for (Parameter<?, P> parameter : transaction.written) {
                // Parameters outside the initial set become known once they are written, so a
                // nested-model change can be mapped back to them.
                parameters.put(parameter.getKey(), parameter);
            }
            watchNested();
        }
        // Listeners run after the lock is released and hear nothing when no value differs.
        fire(changes);
    }

    private void fire(ChangeSet<P> changes) {
        if (!changes.isEmpty()) {
            for (ModelListener<P> listener : listeners) {
                listener.modelChanged(this, changes);
            }
        }
    }

    /** Listens to the models the parameters hold now, and no longer to those they held. */
    @SuppressWarnings("unchecked")
    private void watchNested() {
        Set<Model<?>> held = Collections.newSetFromMap(new IdentityHashMap<Model<?>, Boolean>());
        for (Map.Entry<P, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Model && contains(parameters.get(entry.getKey()))) {
                held.add((Model<?>) value);
            } else if (value instanceof Collection) {
                for (Object element : (Collection<?>) value) {
                    if (element instanceof Model) {
                        held.add((Model<?>) element);
                    }
                }
            }
        }
        // Iterates over a copy because models that are no longer held are removed from nested
        // inside the loop.
        for (Model<?> model : new ArrayList<Model<?>>(nested)) {
            if (!held.contains(model)) {
                ((Model<Object>) model).removeListener(nestedListener);
                nested.remove(model);
            }
        }
        for (Model<?> model : held) {
            // add returns false for a model that is already watched, so a listener is never
            // attached twice.
            if (nested.add(model)) {
                ((Model<Object>) model).addListener(nestedListener);
            }
        }
    }

    public synchronized void destroy() {
        listeners.clear();
        values.clear();
        // With values empty, watchNested finds nothing held and detaches from every nested model.
        watchNested();
    }

    @Override
    public String toString() {
        return "StateModel" + values;
    }

    /**
     * The proposed state of one update.
     */
    private class Transaction implements StateTransaction<P> {
        /**
         * The copy is made when update builds the transaction inside its lock, so it reflects a
         * consistent state.
         */
        private final Map<P, Object> proposed = new HashMap<P, Object>(values);
        private final List<Parameter<?, P>> written = new ArrayList<Parameter<?, P>>();

        @SuppressWarnings("unchecked")
        public <T> T get(Parameter<T, P> parameter) {
            P key = parameter.getKey();
            // Reads the proposal, so a later get in the same update sees the values of earlier
            // sets.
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
    static class Changes<P> implements ChangeSet<P> {
        final List<Parameter<?, P>> parameters = new ArrayList<Parameter<?, P>>();

        public boolean contains(Parameter<?, P> parameter) {
            for (Parameter<?, P> changed : parameters) {
                // Compares keys rather than parameter objects, so two Parameter instances with one
                // key count as the same.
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
