package com.quatetix.mscope.commonviewer.common.actionng;

/**
 * Names an action that takes a value of type {@code T} when it is dispatched.
 *
 * @param <T> type of the value
 */
public interface ActionType<T> {
}
