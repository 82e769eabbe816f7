package annotation.actions;

/**
 * Something that tells its listeners of changes.
 *
 * @param <L> type of the listeners
 */
public interface EventSource<L> {

    void addListener(L listener);

    void removeListener(L listener);
}
