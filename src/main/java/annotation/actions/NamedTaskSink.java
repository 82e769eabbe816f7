/*
 * Runs tasks on a fixed pool of daemon threads named after the given name. destroy shuts the pool
 * down, and from then on execute drops new tasks.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.execution.ProcessExecutable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs tasks on a pool of threads of its own, named after it.
 */
public class NamedTaskSink extends BaseExecutor implements Disposable {

    private final ExecutorService pool;

    public NamedTaskSink(final String name, int threads) {
        final AtomicInteger count = new AtomicInteger();
        // Threads are named name-1, name-2 and so on from a shared counter. As daemons, they do
        // not keep the JVM running.
        pool = Executors.newFixedThreadPool(threads, runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }

    public void execute(ProcessExecutable task) {
        if (!pool.isShutdown()) {
            pool.execute(task);
        }
    }

    public void destroy() {
        pool.shutdown();
    }
}
