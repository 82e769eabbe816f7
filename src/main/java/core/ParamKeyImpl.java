package core;

import annotation.actions.ActionKeyImpl;

/**
 * Key of an action with a value, given by its enum constant.
 *
 * @param <T> type of the value
 * @param <E> enum of the actions
 */
public class ParamKeyImpl<T, E> extends ActionKeyImpl<E> implements ParamKey<T, E> {

    public ParamKeyImpl(E key) {
        super(key);
    }
}
