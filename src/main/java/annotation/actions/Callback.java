package annotation.actions;

/**
 * Holds a value handed on later, such as a flag or a loaded result; cleared, it holds its first value again.
 *
 * @param <T> type of the value
 */
public interface Callback<T> extends ObservableCollection<T> {
    void accept(T value);

    void clear();
}
