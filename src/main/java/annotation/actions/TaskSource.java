package annotation.actions;

import com.quatetix.mscope.common.execution.ProcessExecutable;

/**
 * The tasks of several executors, taken one at a time by the workers of a pool.
 */
interface TaskSource extends ExecutableQueue {
    ProcessExecutable takeNext() throws InterruptedException;
}
