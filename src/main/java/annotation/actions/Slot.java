package annotation.actions;

/**
 * An input that a binding may take its values from.
 *
 * @param <T> type of the values
 */
public interface Slot<T> {
}
