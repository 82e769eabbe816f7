package core;

import annotation.actions.Parameter;
import annotation.actions.StateAction;
import annotation.actions.StateModel;
import annotation.actions.StateTransaction;

/**
 * Makes the actions that set a parameter of a state model to a given value.
 *
 * @param <P> enum of the model's parameters
 */
public class ParameterValueSetter<P> extends StateAction<P> {
    private final Parameter<Object, P> parameter;
    private final Object value;

    @SuppressWarnings("unchecked")
    public <T> ParameterValueSetter(Parameter<T, P> parameter, T value, StateModel<P> model) {
        super(model);
        this.parameter = (Parameter<Object, P>) parameter;
        this.value = value;
    }

    @Override
    public void execute(StateTransaction<P> transaction) {
        transaction.set(parameter, value);
    }
}
