package annotation.actions;

/**
 * Reads the values of a model's parameters: a model as it stands, or a transaction as it stands so far.
 *
 * @param <P> enum of the model's parameters
 */
public interface ModelReader<P> {
    /**
     * @return the value of the parameter, its default when it was never set
     */
    <T> T get(Parameter<T, P> parameter);

    /**
     * @return the value of the key in the map parameter, or null
     */
    default <K, V> V getEntry(PairParameter<K, V, P> parameter, K key) {
        for (Pair<K, V> entry : get(parameter)) {
            if (com.quatetix.mscope.common.util.EqualityUtils.areEqual(entry.first, key)) {
                return entry.second;
            }
        }
        return null;
    }

    /**
     * @return whether the collection parameter holds the value
     */
    default <E> boolean contains(SingleParameter<E, P> parameter, E value) {
        for (E element : get(parameter)) {
            if (com.quatetix.mscope.common.util.EqualityUtils.areEqual(element, value)) {
                return true;
            }
        }
        return false;
    }
}
