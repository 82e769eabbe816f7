/*
 * Checks that destroying a PooledExecutor marks a still-queued task EXECUTION_FAILED, empties the
 * queue and never runs that task. The queue is backed by a LinkedBlockingQueue the test can
 * inspect. A first task blocks on a latch to hold the worker, so the second task is certain to be
 * waiting when destroy is called.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.RunnableExecutable;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * A pooled executor's workers take its tasks from its queue; destroying it fails the tasks still waiting.
 */
class PooledExecutorTest {

    @Test
    void destroyFailsTheWaitingTasks() throws Exception {
        // Shared with the executor through the anonymous ExecutionQueue, so the test can see what
        // is still queued.
        final LinkedBlockingQueue<ProcessExecutable> tasks = new LinkedBlockingQueue<ProcessExecutable>();
        PooledExecutor executor = new PooledExecutor(1, "pooled", new ExecutionQueue() {
            public ProcessExecutable take() throws InterruptedException {
                return tasks.take();
            }

            public void enqueue(ProcessExecutable task) {
                tasks.add(task);
            }

            public void clear() {
                tasks.clear();
            }

            public Iterator<ProcessExecutable> iterator() {
                return tasks.iterator();
            }
        }) {
        };
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        executor.execute(new Runnable() {
            public void run() {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        // Waits until the worker is inside the first task, so the next task stays in the queue.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        final boolean[] ran = new boolean[1];
        RunnableExecutable waiting = new RunnableExecutable(new Runnable() {
            public void run() {
                ran[0] = true;
            }
        });
        executor.execute(waiting);

        // destroy runs while the worker is still blocked. Only then is the first task let go, so
        // the worker cannot reach the waiting task before destroy fails it.
        executor.destroy();
        release.countDown();
        assertEquals(ProcessExecutable.State.EXECUTION_FAILED, waiting.getState());
        assertTrue(tasks.isEmpty());
        // Gives the freed worker time to take another task, which it must not find.
        Thread.sleep(100);
        assertFalse(ran[0]);
    }
}
