package com.quatetix.mscope.common;

/**
 * Collects the parts of an object and then builds it.
 *
 * @param <T> the type of the object built
 */
public interface Builder<T> {

    /**
     * Builds the object from the parts collected so far.
     *
     * @throws Exception if a required part is missing
     */
    T build() throws Exception;
}
