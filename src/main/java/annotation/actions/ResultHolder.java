/*
 * Holds a value guarded by a shared lock object; setValue stores it and wakes every thread waiting
 * on that lock.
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
            lock.notifyAll();
        }
    }
}
