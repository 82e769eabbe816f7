/*
 * Wraps plain suppliers, processors with their input, and runnables into executable tasks, then
 * passes each to execute(ProcessExecutable). A subclass therefore implements only that one entry
 * point.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.execution.ProcessorExecutable;
import com.quatetix.mscope.common.execution.ResultSupplier;
import com.quatetix.mscope.common.execution.RunnableExecutable;

public abstract class BaseExecutor implements TaskSink {

    /**
     * Placeholder input shared by every ResultSupplier task, which takes no context.
     */
    private final static Object NULL_INPUT = new Object();

    public <R> void execute(ResultSupplier<R> h) {
        execute(new ProcessorExecutable(h, NULL_INPUT));
    }

    public <I, R> void execute(Processor<I, R> k, I context) {
        execute(new ProcessorExecutable<I, R>(k, context));
    }

    public void execute(Runnable r) {
        execute(new RunnableExecutable(r));
    }

}
