package com.quatetix.mscope.common.execution;

/**
 * A piece of background work without input and result; run it with an
 * <code>ExecutionJob</code>.
 */
public abstract class Task
{
    protected abstract void execute() throws Exception;
}
