/*
 * Node in a singly linked chain of results that all share one lock object. setValue stores a value
 * under that lock and wakes every thread waiting on it.
 */
package annotation.actions;

public class ResultHolder<V> {
    private final Object lock;
    private V value;
    private ResultHolder<V> next;

    private ResultHolder(final Object lock) {
        this.lock = lock;
    }

    private void setNext(final ResultHolder<V> next) {
        this.next = next;
    }

    public void setValue(final V value) {
        synchronized (lock) {
            this.value = value;
            // notifyAll wakes every waiter on the shared lock, not only those interested in this
            // node, so each waiter has to recheck its own condition.
            lock.notifyAll();
        }
    }

    /**
     * These static accessors read or write value and next directly without taking the lock.
     * access$200 and access$400 return what they stored.
     */
    static Object access$000(final ResultHolder holder) {
        return holder.value;
    }

    static ResultHolder access$100(final ResultHolder holder) {
        return holder.next;
    }

    static ResultHolder access$200(final ResultHolder holder, final ResultHolder next) {
        holder.next = next;
        return next;
    }

    static void access$300(final ResultHolder holder, final ResultHolder next) {
        holder.setNext(next);
    }

    static Object access$400(final ResultHolder holder, final Object value) {
        holder.value = value;
        return value;
    }
}
