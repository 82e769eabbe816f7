/*
 * The queue's monitor guards every list, and ResultHolder.add takes the same lock, so producers
 * and a consumer blocked in take() share one view of the items and are woken by notifyAll. After
 * shutdown, take returns null and adds are dropped.
 */
package annotation.actions;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * A queue fed by several sources; {@link #take()} serves the sources that have items in turn, and closing a source
 * drops the items it still holds.
 */
public class MultiSourceQueue<T> {
    private final List<ResultHolder<T>> sources = new ArrayList<ResultHolder<T>>();
    /**
     * Where the next search of sources starts: one past the source served last.
     */
    private int next;
    private boolean shutdown;

    public synchronized ResultHolder<T> openSource() {
        ResultHolder<T> source = new ResultHolder<T>(this);
        sources.add(source);
        return source;
    }

    public synchronized void closeSource(ResultHolder<T> source) {
        if (sources.remove(source)) {
            // Undelivered items are dropped, and later adds from this holder are ignored because
            // it is no longer in sources.
            source.items.clear();
        }
    }

    public synchronized T take() throws InterruptedException {
        while (true) {
            if (shutdown) {
                return null;
            }
            for (int i = 0; i < sources.size(); i++) {
                // The search starts at next and wraps: with 3 sources and next=1 it checks 1, 2,
                // then 0.
                ResultHolder<T> source = sources.get((next + i) % sources.size());
                if (!source.items.isEmpty()) {
                    // Serving source 2 when next=1 (i=1) sets next to (1+1+1)%3=0, so the other
                    // sources come first next time.
                    next = (next + i + 1) % sources.size();
                    return source.items.poll();
                }
            }
            // Also reached when there are no sources at all; the loop checks again after each add
            // or shutdown.
            wait();
        }
    }

    public synchronized void shutdown() {
        shutdown = true;
        sources.clear();
        notifyAll();
    }

    /**
     * One source of the queue.
     */
    public static class ResultHolder<T> {
        private final MultiSourceQueue<T> owner;
        private final Deque<T> items = new ArrayDeque<T>();

        ResultHolder(MultiSourceQueue<T> owner) {
            this.owner = owner;
        }

        public void add(T item) {
            synchronized (owner) {
                // A holder that was closed, or cleared by shutdown, drops the item without waking
                // anyone.
                if (owner.sources.contains(this)) {
                    items.add(item);
                    owner.notifyAll();
                }
            }
        }
    }
}
