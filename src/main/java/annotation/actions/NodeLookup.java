package annotation.actions;

/**
 * Finds the node of a tree that stands for a key.
 *
 * @param <K> type of the keys
 * @param <N> type of the nodes
 */
public interface NodeLookup<K, N> {

    /** The node of the key, or null. */
    N getNodeFor(K key);
}
