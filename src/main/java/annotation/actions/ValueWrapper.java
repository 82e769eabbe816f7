/*
 * Observable around a constant that never notifies listeners. Equality and hashing depend only on
 * the held value.
 */
package annotation.actions;

// wraps/exposes a fixed value as Observable2<T>

public class ValueWrapper<T> implements Observable2<T> {
    private final T value;

    public ValueWrapper(final T value) {
        this.value = value;
    }

    public void addListener(final EventListener<Observable2<T>, T> l) {
        // never notify
    }

    public void removeListener(final EventListener<Observable2<T>, T> l) {
        // do nothing
    }

    public T get() {
        return value;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        // Apart from itself, only an ObservableCollection can be equal to this wrapper. Values are
        // compared with equals, and null matches null.
        if (other == null || !(other instanceof ObservableCollection)) {
            return false;
        }
        final ObservableCollection l = (ObservableCollection) other;
        if (value != null) {
            return value.equals(l.get());
        }
        return l.get() == null;
    }

    @Override
    public int hashCode() {
        // Hash is the hash of the value, or 0 for null, in line with the value-based equals.
        return value != null ? value.hashCode() : 0;
    }
}
