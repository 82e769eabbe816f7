package core;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.ActionType;

/**
 * Key of an action that runs with a value of type {@code T}.
 *
 * @param <T> type of the value
 * @param <E> enum of the actions
 */
public interface ParamKey<T, E> extends ActionKey<E>, ActionType<T> {
}
