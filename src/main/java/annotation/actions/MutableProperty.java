package annotation.actions;

import com.quatetix.mscope.common.util.EqualityUtils;

/**
 * An observable value that can be set; listeners hear of each change. Cleared, it holds its first value again.
 *
 * @param <T> type of the value
 */
public class MutableProperty<T> extends AbstractObservable<T> implements Property<T>, Callback<T> {
    private final T initial;
    private volatile T value;

    public MutableProperty(T value) {
        this.initial = value;
        this.value = value;
    }

    public T get() {
        return value;
    }

    /**
     * Sets the value and tells the listeners when it differs from the former one.
     */
    public void set(T value) {
        if (!EqualityUtils.areEqual(this.value, value)) {
            this.value = value;
            notifyChanged();
        }
    }

    public void accept(T value) {
        set(value);
    }

    public void clear() {
        set(initial);
    }
}
