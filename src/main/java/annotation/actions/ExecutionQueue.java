package annotation.actions;

import com.quatetix.mscope.common.execution.ProcessExecutable;

/**
 * The tasks handed to a {@link PooledExecutor}, waiting for the workers of its pool.
 */
public interface ExecutionQueue extends ExecutableQueue, Iterable<ProcessExecutable> {
    void enqueue(ProcessExecutable task);

    void clear();
}
