/*
 * Holds an optional non-null value where null stands for absence, so one shared empty instance
 * serves every type; of rejects null while ofNullable turns it into that instance.
 */
package annotation.actions;

import java.util.NoSuchElementException;

/**
 * A value that may be absent.
 *
 * @param <T> the type of the value
 */
public final class MaybeValue<T> {

    private static final MaybeValue<?> EMPTY = new MaybeValue<Object>(null);

    private final T value;

    private MaybeValue(T value) {
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> MaybeValue<T> empty() {
        // The unchecked cast is harmless because the empty instance holds no value of any type.
        return (MaybeValue<T>) EMPTY;
    }

    public static <T> MaybeValue<T> of(T value) {
        if (value == null)
            throw new NullPointerException("No value");
        return new MaybeValue<T>(value);
    }

    public static <T> MaybeValue<T> ofNullable(T value) {
        return value == null ? MaybeValue.<T>empty() : new MaybeValue<T>(value);
    }

    public boolean isPresent() {
        return value != null;
    }

    /**
     * @throws NoSuchElementException when there is no value
     */
    public T get() {
        if (value == null)
            throw new NoSuchElementException("No value present");
        return value;
    }

    /**
     * Same result and same exception as get.
     */
    public T getValue() {
        return get();
    }
}
