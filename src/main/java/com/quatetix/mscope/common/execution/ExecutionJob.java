package com.quatetix.mscope.common.execution;

/**
 * Runs a <code>Task</code>, or an <code>InputTask</code> on its input, as a
 * process that can be handed to an executor.
 */
public class ExecutionJob extends ProcessorExecutable<Object, Object>
{
    public ExecutionJob(final Task task)
    {
        super(in -> {
            task.execute();
            return null;
        }, null);
    }

    public <T> ExecutionJob(final InputTask<T> task, final T input)
    {
        super(in -> task.perform(input), null);
    }
}
