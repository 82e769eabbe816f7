/*
 * Runs a two-stage job. The first processor runs synchronously inside this task's execution, and
 * its output becomes the input of a second task submitted to the TaskSink. Three inner listeners
 * link the second task back to this one: its result finishes this task, its failure fails this
 * task, and some of its states are mirrored here. Priorities come from the PriorityPolicy, based
 * on the original input for this task and on the intermediate result for the second. Destroying
 * the second task also destroys this one.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.BaseProcessExecutable;
import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.ExecutableObserver;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.execution.ProcessorExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;

public class ChainedTask<I, IR, R> extends BaseProcessExecutable<R> {

    private final Processor<I, IR> first;
    private final Processor<IR, R> second;
    private final I input;
    private final TaskSink executor;
    /**
     * Set to PriorityPolicy.DEFAULT when the four-argument constructor is used.
     */
    private final PriorityPolicy<I, IR> priorityFn;

    public ChainedTask(I input, Processor<I, IR> first, Processor<IR, R> second, TaskSink executor) {
        this(input, first, second, executor, PriorityPolicy.DEFAULT);
    }

    public ChainedTask(I input, Processor<I, IR> first, Processor<IR, R> second, TaskSink executor, PriorityPolicy<I, IR> priorityFn) {
        this.input = input;
        this.first = first;
        this.second = second;
        this.executor = executor;
        this.priorityFn = priorityFn;
    }

    /**
     * Passes the second stage's result on and marks this task finished.
     */
    class ResultRelay implements ResultHandler<R> {
        @Override
        public void onResult(R result) {
            finish(result);
        }
    }

    class FailureListener implements FailureHandler {
        @Override
        public void handleFailure(ProcessExecutable execution, Exception e) {
            // Fails this task with the state the second stage was in when it failed.
            fail(execution.getState(), e);
        }
    }

    class StateListener implements ExecutableObserver {
        @Override
        public void stateChanged(ProcessExecutable executable, ProcessExecutable.State state) {
            // Only these three states are copied onto this task and all others are ignored;
            // completion arrives through ResultRelay instead.
            switch (state) {
                case HANDLING_RESULT:
                case CANCELLED:
                case SKIPPED:
                    setState(state);
            }
        }
    }

    @Override
    public final void doExecute() throws Exception {
        // If the first stage throws, doExecute throws and the second stage is never submitted.
        final IR result = first.process(input);
        ProcessExecutable final2= new ProcessorExecutable<IR, R>(second, result) {
            @Override
            public void destroy() {
                // This task is destroyed first, and the finally block still runs the inner task's
                // own cleanup if that throws.
                try {
                    ChainedTask.this.destroy();
                } finally {
                    super.destroy();
                }
            }

            @Override
            public Executable.Priority getPriority() {
                return priorityFn.priorityOfResult(result);
            }
        };
        // Listeners are attached before the task is handed to the executor, so events fired once
        // it runs reach them.
        final2.addResultHandler(new ResultRelay());
        final2.addFailureHandler(new FailureListener());
        final2.addListener(new StateListener());
        executor.execute(final2);
    }

    @Override
    public Executable.Priority getPriority() {
        return priorityFn.priorityOf(input);
    }

    /**
     * The result is delivered before the FINISHED state is set.
     */
    private void finish(R val) {
        notifyResult(val);
        setState(ProcessExecutable.State.FINISHED);
    }

}
