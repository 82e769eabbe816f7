package annotation.actions;

/**
 * Gives the items that are in use.
 *
 * @param <T> type of the items
 */
public interface ItemSource<T> {

    Iterable<T> items();
}
