package annotation.actions;

/**
 * Turns a value into the text shown for it.
 *
 * @param <T> type of the value
 */
public interface ValueFormatter<T> {

    String format(T value);
}
