package com.quatetix.mscope.common;

/**
 * Produces a result later (for example by asking the user in a dialog) and hands it to a callback.
 *
 * @param <T> the type of the result
 */
public interface ResultProvider<T> {

    /**
     * Starts producing the result; the callback receives it once it is available.
     */
    void open(ResultCallback<T> callback);
}
