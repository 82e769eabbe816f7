package annotation.actions;

import com.quatetix.mscope.common.execution.ProcessExecutable;

/**
 * The queue a worker takes its next task from, waiting until there is one.
 */
interface ExecutableQueue {
    ProcessExecutable take() throws InterruptedException;
}
