package annotation.actions;

/**
 * Values of a set of parameters; listeners hear which parameters changed.
 *
 * @param <P> enum of the model's parameters
 */
public interface Model<P> extends ModelReader<P> {

    /**
     * @return the current value of the parameter
     */
    <T> T get(Parameter<T, P> parameter);

    /**
     * @return the keys of the map parameter, in their order
     */
    default <K, V> Iterable<K> getKeys(PairParameter<K, V, P> parameter) {
        java.util.List<K> keys = new java.util.ArrayList<K>();
        for (Pair<K, V> entry : get(parameter)) {
            keys.add(entry.first);
        }
        return keys;
    }

    /**
     * @return true when the parameter holds a value other than its default (a list: any element)
     */
    default boolean contains(Parameter<?, P> parameter) {
        Object value = get(parameter);
        return value instanceof java.util.Collection ? !((java.util.Collection<?>) value).isEmpty()
                : !com.quatetix.mscope.common.util.EqualityUtils.areEqual(value, parameter.getDefaultValue());
    }

    void addListener(ModelListener<P> listener);

    void removeListener(ModelListener<P> listener);
}
