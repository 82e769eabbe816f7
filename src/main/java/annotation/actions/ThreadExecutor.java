/*
 * Owns a worker pool fed by one shared task queue and hands out light executors, each writing into
 * its own source on that queue. Closing an executor closes its source, and tasks given to it
 * afterwards are dropped. Destroying the factory stops the pool and shuts the queue down.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.execution.ProcessExecutable;

public class ThreadExecutor implements ExecutorFactory, Disposable {
    private final TaskQueue handler = new TaskQueue();
    private final WorkerPool pool;

    public ThreadExecutor(String name) {
        // Defaults to a pool size of 1.
        this(1, name);
    }

    public ThreadExecutor(int size, String name) {
        pool = new WorkerPool(size, name, handler);
        pool.start();
    }

    @Override
    public NoopExecutor createExecutor() {
        return new DrainingExecutor();
    }

    @Override
    public void destroy() {
        pool.destroy();
        handler.shutdown();
    }

    class TaskQueue extends MultiSourceQueue<ProcessExecutable> implements TaskSource {
        @Override
        public ProcessExecutable takeNext() throws InterruptedException {
            return super.take();
        }
    }

    class DrainingExecutor extends BaseExecutor implements NoopExecutor {
        /**
         * Set to null by destroy; execute checks for this and then drops tasks.
         */
        private MultiSourceQueue.ResultHolder<ProcessExecutable> queue;

        public DrainingExecutor() {
            this.queue = handler.openSource();
        }

        @Override
        public void execute(ProcessExecutable executable) {
            // Read once into a local, so a concurrent destroy between the check and the add cannot
            // cause a null dereference.
            MultiSourceQueue.ResultHolder<ProcessExecutable> res = queue;
            if (res != null) {
                res.add(executable);
            }
        }

        public void destroy() {
            handler.closeSource(queue);
            queue = null;
        }

        @Override
        public void close() {
            destroy();
        }
    }
}
