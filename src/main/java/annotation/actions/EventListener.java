package annotation.actions;

/**
 * Listener for values or events sent by a source.
 *
 * @param <S> type of the source
 * @param <V> type of the values sent
 */
public interface EventListener<S, V> {

    /**
     * Called when the source sends a new value.
     */
    void valueChanged(S source, V value);
}
