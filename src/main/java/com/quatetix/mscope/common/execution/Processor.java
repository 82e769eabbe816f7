package com.quatetix.mscope.common.execution;

/**
 * Turns an input into a result; the work that a
 * <code>ProcessorExecutable</code> runs.
 */
public interface Processor<I, R>
{
    R process(I input) throws Exception;
}
