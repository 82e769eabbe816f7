package framework;

import annotation.actions.BaseExecutor;

import com.quatetix.mscope.common.execution.ProcessExecutable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the jobs given to it one after the other on a thread of its own, of the priority and name given.
 */
public class SimpleComponentTitle extends BaseExecutor implements ComponentTitle {
    private final ExecutorService executor;

    public SimpleComponentTitle(final int priority, final String title) {
        executor = Executors.newSingleThreadExecutor(runnable -> {
            Thread thread = new Thread(runnable, title);
            thread.setPriority(priority);
            thread.setDaemon(true);
            return thread;
        });
    }

    @Override
    public void execute(ProcessExecutable task) {
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    @Override
    public void destroy() {
        executor.shutdown();
    }
}
