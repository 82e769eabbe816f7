package com.quatetix.mscope.common.execution;

import com.quatetix.mscope.common.ResultCallback;

/**
 * Produces any number of results from one input and hands each to a callback
 * as soon as it is available.
 */
public interface ResultEmitter<I, R>
{
    void emit(I input, ResultCallback<R> callback) throws Exception;
}
