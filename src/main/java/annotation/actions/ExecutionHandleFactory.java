/*
 * Executor factory backed by a named executor. Each executor it creates forwards every execute
 * overload to this factory's own execute, so all created executors share one underlying executor.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ResultSupplier;

class ExecutionHandleFactory extends NamedExecutor implements ExecutorFactory {

    /**
     * The constructor is private, so only code inside this class can create instances.
     */
    private ExecutionHandleFactory(String  ticket) { super(ticket); }

    @Override
    public NoopExecutor createExecutor() {
        return new NoopExecutor() {
            @Override
            public void close() {  }

            public void execute(ProcessExecutable i) { ExecutionHandleFactory.this.execute(i); }

            public <R> void execute(ResultSupplier<R> taskInvoker) { ExecutionHandleFactory.this.execute(taskInvoker); }

            public <I, R> void execute(Processor<I, R> arguments, I source) { ExecutionHandleFactory.this.execute(arguments,source); }

            @Override
            public void execute(Runnable source) { ExecutionHandleFactory.this.execute(source); }

        };
    }

}
