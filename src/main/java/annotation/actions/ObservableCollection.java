package annotation.actions;

/**
 * A source of a current value, read when needed.
 *
 * @param <T> type of the value
 */
public interface ObservableCollection<T> {

    /**
     * @return the current value
     */
    T get();
}
