/*
 * Checks how executors made by one ThreadExecutor share its workers. While a blocking task of a
 * holds the worker, tasks a1, a2, b1 and one for a third executor are queued, and the third
 * executor is closed. After the release, the tasks must run as b1, a1, a2, and the closed
 * executor's task must never run. Once the pool is destroyed, a task given to a must not run
 * either.
 */
package annotation.actions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The viewer's executors share the workers of a pool: their tasks are served in turn, and a closed executor's
 * waiting tasks are dropped.
 */
class ThreadExecutorTest {

    @Test
    void executorsAreServedInTurnAndAClosedOnesTasksAreDropped() throws Exception {
        ThreadExecutor pool = new ThreadExecutor("test");
        NoopExecutor a = pool.createExecutor();
        NoopExecutor b = pool.createExecutor();
        NoopExecutor closed = pool.createExecutor();
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        // Counts only the three tasks expected to run; had the closed executor's task run, it
        // would show in ran and fail the order check.
        final CountDownLatch done = new CountDownLatch(3);
        // Thread-safe list, since pool threads add to it while the test thread reads it.
        final List<String> ran = new CopyOnWriteArrayList<String>();
        a.execute(new Runnable() {
            public void run() {
                started.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        // Ensures a's blocking task holds the worker before the others are queued, so all of them
        // wait and the pool alone sets their order.
        assertTrue(started.await(5, TimeUnit.SECONDS));
        for (String name : Arrays.asList("a1", "a2", "b1", "closed")) {
            final String task = name;
            (name.startsWith("a") ? a : name.startsWith("b") ? b : closed).execute(new Runnable() {
                public void run() {
                    ran.add(task);
                    done.countDown();
                }
            });
        }
        // Closed while its task still waits in the pool.
        closed.close();
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // b1 runs before a1 because a has just had a turn; a's own tasks keep the order they were
        // given in.
        assertEquals(Arrays.asList("b1", "a1", "a2"), ran);

        pool.destroy();
        a.execute(new Runnable() {
            public void run() {
                ran.add("after");
            }
        });
        Thread.sleep(100);
        // Nothing may follow the first three entries once the pool is destroyed; the 100 ms sleep
        // gives a late task time to show up.
        assertEquals(Collections.emptyList(), ran.subList(3, ran.size()));
    }
}
