package annotation.actions;

import java.util.List;

/**
 * The proposed state of a model during an update: read and set parameter values.
 *
 * @param <P> enum of the model's parameters
 */
public interface StateTransaction<P> extends ModelReader<P> {

    <T> T get(Parameter<T, P> parameter);

    <T> void set(Parameter<T, P> parameter, T value);

    /**
     * Sets the value of the key in the map parameter, in the place of the key's entry or after the others.
     */
    default <K, V> void put(PairParameter<K, V, P> parameter, K key, V value) {
        java.util.List<Pair<K, V>> entries = new java.util.ArrayList<Pair<K, V>>();
        boolean found = false;
        for (Pair<K, V> entry : get(parameter)) {
            boolean same = com.quatetix.mscope.common.util.EqualityUtils.areEqual(entry.first, key);
            entries.add(same ? new Pair<K, V>(key, value) : entry);
            found |= same;
        }
        if (!found) {
            entries.add(new Pair<K, V>(key, value));
        }
        set(parameter, entries);
    }

    /**
     * Adds the value to the collection parameter unless it holds it already.
     */
    /** Takes the value out of the collection parameter. */
    default <E> void remove(SingleParameter<E, P> parameter, E value) {
        java.util.List<E> values = new java.util.ArrayList<E>();
        for (E element : get(parameter)) {
            if (!com.quatetix.mscope.common.util.EqualityUtils.areEqual(element, value)) {
                values.add(element);
            }
        }
        set(parameter, values);
    }

    default <E> void add(SingleParameter<E, P> parameter, E value) {
        java.util.List<E> values = new java.util.ArrayList<E>();
        for (E element : get(parameter)) {
            values.add(element);
        }
        if (!values.contains(value)) {
            values.add(value);
            set(parameter, values);
        }
    }

    /**
     * Puts the parameter back to its default value.
     */
    default <T> void clear(Parameter<T, P> parameter) {
        set(parameter, parameter.getDefaultValue());
    }

    /** The elements of a list parameter, for reading; change them with add or set. */
    @SuppressWarnings("unchecked")
    default <M> List<M> getList(ListParameter<?, ?, M, P> parameter) {
        return java.util.Collections.unmodifiableList((List<M>) (List<?>) get(parameter));
    }

    /** Appends an element to a list parameter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    default <M> void add(ListParameter<?, ?, M, P> parameter, M element) {
        List<Object> elements = new java.util.ArrayList<Object>(get(parameter));
        elements.add(element);
        set(parameter, (List) elements);
    }
}
