/*
 * Executor that puts tasks on an ExecutionQueue served by a WorkerPool, which it creates and
 * starts in its constructor. Destroying it stops the pool, then fails and destroys each task still
 * queued before clearing the queue.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.ProcessExecutable;

public abstract class PooledExecutor extends BaseExecutor {

    private final WorkerPool pool;
    private final ExecutionQueue queue;

    public PooledExecutor(int poolSize, String name, ExecutionQueue queue) {
        this.queue = queue;
        pool = new WorkerPool(poolSize, name, queue);
        pool.start();
    }

    public PooledExecutor(int poolSize, String name, ExecutionQueue queue, int priority) {
        this.queue = queue;
        pool = new WorkerPool(poolSize, name, queue, priority);
        pool.start();
    }

    @Override
    public void execute(ProcessExecutable task) {
        try {
            // With a null queue, tasks are dropped without notice.
            if (queue != null) {
                queue.enqueue(task);
            }
        } catch (Exception e) {
            // An enqueue failure is reported to the task itself rather than thrown to the caller.
            task.failExecution(e);
        }
    }

    public void destroy() {
        pool.destroy();

        if (queue != null) {
            // Each task still queued receives this same exception and is then destroyed.
            Exception e = new Exception("Executor is being destroyed before execution could take place.");

            for (ProcessExecutable execution : queue) {
                execution.failExecution(e);
                execution.destroy();
            }

            queue.clear();
        }
    }
}
