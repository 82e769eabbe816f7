package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;

import core.ParamKey;

/**
 * An action with a value whose command is made by a factory.
 *
 * @param <T> type of the value
 * @param <E> enum of the actions
 */
public class FactoryActionBinding<T, E> extends ActionBinding<E> implements ActionDispatcher<T> {
    private final ActionFactory<T> factory;

    public FactoryActionBinding(ParamKey<T, E> key, ActionFactory<T> factory, ActionCondition... conditions) {
        super(key, conditions);
        this.factory = factory;
    }

    public void dispatch(T value, String source) {
        if (isEnabled(source)) {
            run(factory.createAction(value, source), source);
        }
    }
}
