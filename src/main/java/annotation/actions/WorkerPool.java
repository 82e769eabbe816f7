/*
 * Starts a set number of named worker threads that all take work from one queue, and stops them on
 * destroy. Each thread's StopState is kept so destroy can reach it, and both methods synchronize
 * on the pool.
 */
package annotation.actions;

import java.util.ArrayList;
import java.util.List;

/**
 * A fixed number of daemon threads, each running a {@link QueueWorker} on the same queue until the pool is destroyed.
 */
class WorkerPool extends QueueExecutor {
    private final int size;
    private final String name;
    private final ExecutableQueue queue;
    private final int priority;
    private final List<StopState> workers = new ArrayList<StopState>();

    WorkerPool(int size, String name, ExecutableQueue queue) {
        this(size, name, queue, Thread.NORM_PRIORITY);
    }

    WorkerPool(int size, String name, ExecutableQueue queue, int priority) {
        this.size = size;
        this.name = name;
        this.queue = queue;
        this.priority = priority;
    }

    public synchronized void start() {
        for (int i = 0; i < size; i++) {
            String workerName = name + "-" + i;
            StopState stopState = new StopState();
            Thread thread = new Thread(new QueueWorker(this, stopState, queue, workerName), workerName);
            // Daemon threads do not keep the JVM running once the other threads end.
            thread.setDaemon(true);
            thread.setPriority(priority);
            // The thread is attached to its stop state before it starts, so a stop can always
            // reach it.
            stopState.setThread(thread);
            workers.add(stopState);
            thread.start();
        }
    }

    public synchronized void destroy() {
        for (StopState worker : workers) {
            worker.stop();
        }
        // Clearing the list lets a later start build a fresh set; each start without a destroy
        // adds size more threads.
        workers.clear();
    }
}
