package com.quatetix.mscope.common.execution;

/**
 * A piece of background work on an input; run it with an
 * <code>ExecutionJob</code>.
 */
public interface InputTask<T>
{
    Object perform(T input) throws Exception;
}
