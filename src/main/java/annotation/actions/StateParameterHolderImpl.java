package annotation.actions;

import com.quatetix.mscope.common.Disposable;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Shows the values of the model it is given; its listeners hear the changes of that model, and all
 * its parameters as changed when the model is replaced.
 *
 * @param <P> enum of the model's parameters
 */
public class StateParameterHolderImpl<P> implements StateParameterHolder<P>, Disposable {

    private final ParameterSet<P> parameters;
    private final List<ModelListener<P>> listeners = new CopyOnWriteArrayList<ModelListener<P>>();
    private final ModelListener<P> relay = new ModelListener<P>() {
        public void modelChanged(Model<P> model, ChangeSet<P> changes) {
            fire(changes);
        }
    };
    private Model<P> state;

    public StateParameterHolderImpl(ParameterSet<P> parameters) {
        this.parameters = parameters;
    }

    public <T> T get(Parameter<T, P> parameter) {
        Model<P> current = state;
        return current != null ? current.get(parameter) : parameter.getDefaultValue();
    }

    public boolean contains(Parameter<?, P> parameter) {
        Model<P> current = state;
        return current != null && current.contains(parameter);
    }

    /** Updates the model shown, when it is a state model. */
    public void update(StateUpdate<P> update) {
        Model<P> current = state;
        if (current instanceof StateModel) {
            ((StateModel<P>) current).update(update);
        }
    }

    public void addListener(ModelListener<P> listener) {
        listeners.add(listener);
    }

    public void removeListener(ModelListener<P> listener) {
        listeners.remove(listener);
    }

    public void setState(Model<P> next) {
        synchronized (this) {
            if (state != null) {
                state.removeListener(relay);
            }
            state = next;
            if (next != null) {
                next.addListener(relay);
            }
        }
        StateModelImpl.Changes<P> all = new StateModelImpl.Changes<P>();
        for (Parameter<?, P> parameter : parameters) {
            all.parameters.add(parameter);
        }
        fire(all);
    }

    public void clear() {
        setState(null);
    }

    /** Whether a model is shown. */
    public boolean isSet() {
        return state != null;
    }

    /** The model shown, or null. */
    public Model<P> getValue() {
        return state;
    }

    private void fire(ChangeSet<P> changes) {
        for (ModelListener<P> listener : listeners) {
            listener.modelChanged(this, changes);
        }
    }

    public void destroy() {
        clear();
        listeners.clear();
    }
}
