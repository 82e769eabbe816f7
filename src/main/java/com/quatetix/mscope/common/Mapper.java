package com.quatetix.mscope.common;

/**
 * Maps an input value to an output value.
 *
 * @param <O> the type of the output
 * @param <I> the type of the input
 */
public interface Mapper<O, I> {

    /**
     * Returns the value the input maps to.
     */
    O apply(I input);
}
