package core;

import annotation.actions.AbstractObservable;
import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Parameter;

/**
 * The value of one parameter of a model, as an observable value.
 *
 * @param <T> type of the value
 * @param <P> enum of the model's parameters
 */
public class ParameterObservable<T, P> extends AbstractObservable<T> implements ModelListener<P> {
    private final Parameter<T, P> parameter;
    private final Model<P> model;

    public ParameterObservable(Parameter<T, P> parameter, Model<P> model) {
        this.parameter = parameter;
        this.model = model;
        model.addListener(this);
    }

    public T get() {
        return model.get(parameter);
    }

    public void modelChanged(Model<P> source, ChangeSet<P> changes) {
        if (changes.contains(parameter)) {
            notifyChanged();
        }
    }

    @Override
    public void destroy() {
        model.removeListener(this);
        super.destroy();
    }
}
