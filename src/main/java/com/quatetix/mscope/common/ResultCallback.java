package com.quatetix.mscope.common;

/**
 * Receives the result of an operation that completes later.
 *
 * @param <T> the type of the result
 */
public interface ResultCallback<T> {

    /**
     * Called with the result once it is available.
     */
    void onResult(T result);
}
