package annotation.actions;

/**
 * A value that tells its listeners when it changes.
 *
 * @param <T> type of the value
 */
public interface Observable2<T> extends ObservableCollection<T> {

    void addListener(EventListener<Observable2<T>, T> listener);

    void removeListener(EventListener<Observable2<T>, T> listener);
}
