package com.quatetix.mscope.common;

/**
 * Listens for the value produced by a parser step.
 *
 * @param <T> the type of the value
 */
public interface ResultListener<T> {

    /**
     * Called with the value once it has been produced.
     */
    void onResult(T value);
}
