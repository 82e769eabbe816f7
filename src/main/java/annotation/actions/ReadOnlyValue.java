/*
 * Observable that holds one value set at construction. The value never changes, so adding and
 * removing listeners do nothing and no listener is ever called.
 */
package annotation.actions;

class ReadOnlyValue<T> implements Observable2<T> {
    private final T value;

    private ReadOnlyValue(final T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void addListener(final EventListener<Observable2<T>, T> slideSetObserver) {
        // do nothing
    }

    public void removeListener(final EventListener<Observable2<T>, T> listener) {
        // do nothing
    }
}
