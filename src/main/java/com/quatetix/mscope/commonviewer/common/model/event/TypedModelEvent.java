package com.quatetix.mscope.commonviewer.common.model.event;

/**
 * A change of a view model that carries a value of a known type.
 *
 * @param <T> type of the value
 */
public interface TypedModelEvent<T> {
}
