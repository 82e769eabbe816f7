package annotation.actions;

/**
 * Takes a value handed on later, such as a flag or a loaded result.
 *
 * @param <T> type of the value
 */
public interface Callback<T> {

    void accept(T value);
}
