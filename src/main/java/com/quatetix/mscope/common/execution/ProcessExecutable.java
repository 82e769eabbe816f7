package com.quatetix.mscope.common.execution;

import com.quatetix.mscope.common.Disposable;

/**
 * An executable process that produces a result of type R. The result is
 * handed to the result handlers, a failure to the failure handlers, and every
 * change of the state is reported to the state listeners.
 */
public interface ProcessExecutable<R> extends Executable, Runnable, Disposable
{
    /**
     * The states of a process, in the order in which they can follow each
     * other. The states from FINISHED on are final.
     */
    enum State
    {
        WAITING,
        EXECUTING,
        HANDLING_RESULT,
        FINISHED,
        SKIPPED,
        CANCELLED,
        EXECUTION_FAILED,
        PROCESS_FAILED
    }

    State getState();

    boolean isDone();

    void addResultHandler(ResultHandler<? super R> handler);

    void addFailureHandler(FailureHandler handler);

    /**
     * Adds an <code>ExecutableObserver</code> that is told of state changes.
     */
    void addListener(Object listener);

    void removeStateListener(ExecutableObserver listener);

    boolean cancel(boolean mayInterruptIfRunning);

    /**
     * Marks the process as skipped without executing it.
     */
    void skip();

    /**
     * Marks the process as failed before it could be executed.
     */
    void failExecution(Exception exception);
}
