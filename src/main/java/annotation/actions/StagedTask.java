/*
 * Runs one stage on one input and sends each intermediate result the stage emits to the executor
 * as its own processor job, passing each job's result on. The task ends once the number of
 * finished jobs matches the count taken from the stage. Job callbacks share the completed and
 * failed counters, and these are updated only under the lock. Job state changes and failures are
 * forwarded onto this task's own state.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.BaseProcessExecutable;
import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.ExecutableObserver;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.execution.ProcessorExecutable;
import com.quatetix.mscope.common.ResultCallback;
import com.quatetix.mscope.common.execution.ResultEmitter;

public class StagedTask<I, IR, R> extends BaseProcessExecutable<R> {
    private final Object lock = new Object();
    private final ResultEmitter<I, IR> stage;
    private final Processor<IR, R> processor;
    private final I input;
    private final TaskSink executor;
    private final PriorityPolicy<I, IR> priorityFn;
    /**
     * Null until the stage count is known; canExecute makes no decision while it is null.
     */
    private volatile Integer total = null;
    private volatile int completed = 0;
    private volatile int failed = 0;

    public StagedTask(I input, ResultEmitter<I, IR> stage, Processor<IR, R> processor, PriorityPolicy<I, IR> priorityFn, TaskSink executor) {
        this.executor = executor;
        this.input = input;
        this.stage = stage;
        this.processor = processor;
        this.priorityFn = priorityFn;
    }

    @Override
    public final void doExecute() throws Exception {
        CountingSink<I, IR> sink = new CountingSink<I, IR>(stage, new ResultRelay());
        // ResultRelay is the callback handed over with the stage, and the returned count becomes
        // the number of jobs this task waits for.
        total = sink.count(input);
        // Jobs may already have finished before total was set, so the completion check is repeated
        // here; with a count of zero this ends the task at once.
        canExecute();
    }

    @Override
    public Executable.Priority getPriority() {
        return priorityFn.priorityOf(input);
    }

    class ResultRelay implements ResultCallback<IR> {
        @Override
        public void onResult(IR result) {
            submit(result);
        }
    }

    class ResultHandler implements com.quatetix.mscope.common.execution.ResultHandler<R> {
        @Override
        public void onResult(R result) {
            // Counting, notifying and checking under one lock keeps the counters and the final
            // state decision consistent across concurrent job callbacks.
            synchronized (lock) {
                completed++;
                notifyResult(result);
                canExecute();
            }
        }
    }

    private void submit(final IR source) {
        ProcessExecutable execution =
            new ProcessorExecutable<IR, R>(processor, source) {
                // Each job's priority comes from its own intermediate result, not from the task
                // input.
                @Override
                public Executable.Priority getPriority() {
                    return priorityFn.priorityOfResult(source);
                }
            };
        execution.addResultHandler(new ResultHandler());
        execution.addFailureHandler(new FailureListener());
        execution.addListener(new StateListener());
        executor.execute(execution);
    }

    private void canExecute() {
        synchronized (lock) {
            if (total != null) {
                if (completed == total.intValue()) {
                    // The task fails only when every counted job was skipped: total 3 with one
                    // skip and two results gives completed 3, failed 1, FINISHED; three skips give
                    // 3 and 3, PROCESS_FAILED; a total of 0 also gives PROCESS_FAILED.
                    ProcessExecutable.State finalState = completed != failed ? ProcessExecutable.State.FINISHED : ProcessExecutable.State.PROCESS_FAILED;
                    setState(finalState);
                }
            }
        }
    }

    class FailureListener implements FailureHandler {
        @Override
        public void handleFailure(ProcessExecutable execution, Exception e) {
            // Passes the failed job's own state and exception on to this task's fail.
            fail(execution.getState(), e);
        }
    }

    class StateListener implements ExecutableObserver {
        @Override
        public void stateChanged(ProcessExecutable executable, ProcessExecutable.State state) {
            switch (state) {
                case HANDLING_RESULT:
                    // Mirrors a job entering result handling onto the whole task.
                    setState(ProcessExecutable.State.HANDLING_RESULT);
                    break;
                case SKIPPED:
                    synchronized (lock) {
                        // A skipped job counts as both completed and failed, so it moves the task
                        // toward its end while counting against success.
                        completed += 1;
                        failed += 1;
                        canExecute();
                    }
            }
        }
    }
}
