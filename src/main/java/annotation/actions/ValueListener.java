package annotation.actions;

/**
 * Listener for the changes of an observable value.
 *
 * @param <T> type of the value
 */
public interface ValueListener<T> extends EventListener<Observable2<T>, T> {
}
