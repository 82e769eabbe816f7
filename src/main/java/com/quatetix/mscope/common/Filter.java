package com.quatetix.mscope.common;

/**
 * Decides whether a value is accepted.
 *
 * @param <T> the type of the values tested
 */
public interface Filter<T> {

    /**
     * Returns true when the value is accepted.
     */
    boolean accept(T input);
}
