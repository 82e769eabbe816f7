package annotation.actions;

import com.quatetix.mscope.common.execution.ProcessExecutable;

/**
 * An executor that runs its tasks one after another on a thread of its own, named by the given name.
 */
class NamedExecutor extends BaseExecutor {
    private final NoopExecutor executor;

    NamedExecutor(String name) {
        executor = new ThreadExecutor(name).createExecutor();
    }

    @Override
    public void execute(ProcessExecutable task) {
        executor.execute(task);
    }
}
