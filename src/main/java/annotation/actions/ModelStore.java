package annotation.actions;

/**
 * Keeps the models of a component by their keys.
 *
 * @param <K> type of the keys
 * @param <M> type of the models
 */
public interface ModelStore<K, M> {
}
