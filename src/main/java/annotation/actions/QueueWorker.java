/*
 * Worker loop that takes executables from a shared queue and runs them until its StopState reports
 * stopped. OBSOLETE entries are skipped instead of executed. A failure is logged, and the loop
 * goes on with the next item.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Executable;
import com.quatetix.mscope.common.execution.ProcessExecutable;

// a single worker task
class QueueWorker implements Runnable {
    final StopState stopState;
    final ExecutableQueue queue;
    final String workerName;
    final QueueExecutor owner;

    QueueWorker(final QueueExecutor theOwner, final StopState stopState, final ExecutableQueue queue, final String workerName) {
        owner = theOwner;
        this.stopState = stopState;
        this.queue = queue;
        this.workerName = workerName;
    }

    public void run() {
        // The stop flag is checked before each take and again after it, so an item taken while
        // stopping is dropped without being run.
        while (!stopState.isStopped()) {
            ProcessExecutable executable = null;
            try {
                executable = queue.take();
            } catch (final InterruptedException e) {
                if (QueueExecutor.log().isDebugEnabled()) {
                    QueueExecutor.log().debug("Queue worker '" +
                            workerName + "' received interrupt (stopping? " +
                            stopState.isStopped() + ")");
                }
            }
            if (executable != null && !stopState.isStopped()) {
                try {
                    // OBSOLETE items get skip in place of execute.
                    if (executable.getPriority() == Executable.Priority.OBSOLETE) {
                        executable.skip();
                    } else {
                        executable.execute();
                    }
                } catch (final Exception e) {
                    QueueExecutor.log().warn("Error while executing " + executable, e);
                } catch (final OutOfMemoryError e) {
                    QueueExecutor.log().warn("Error while executing " + executable, e);
                }
            }
        }
        // Reached only after the stop flag has been seen as set.
        if (QueueExecutor.log().isDebugEnabled()) {
            QueueExecutor.log().debug("Queue worker '" +
                    workerName + "' finished");
        }
    }
}
