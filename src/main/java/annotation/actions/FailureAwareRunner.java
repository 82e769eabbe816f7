/*
 * Prepares a task by attaching one result listener and a set of failure handlers to it. execute
 * does not use its input and does not start the task itself.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;

public class FailureAwareRunner<T, S> implements ExecutableRunner<T, S>
{
    private final ResultHandler<ImageResult<S>> listener;
    private final FailureHandler[] failureHandlers;

    public FailureAwareRunner(ResultHandler<ImageResult<S>> listener, FailureHandler... failureHandlers) {
        this.listener = listener;
        this.failureHandlers = failureHandlers;
    }

    @Override
    public void execute(T input, ProcessExecutable<? extends ImageResult<S>> image)
    {
        image.addResultHandler(listener);
        for (FailureHandler failureHandler : failureHandlers)
        {
            // Null entries and the NO_OP handler are skipped, so passing either in the varargs
            // attaches nothing.
            if (failureHandler != null && failureHandler != FailureHandler.NO_OP)
            {
                image.addFailureHandler(failureHandler);
            }
        }
    }
}
