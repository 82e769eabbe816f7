package annotation.actions;

import java.util.Collections;

/**
 * A parameter that maps keys to values: its value is the list of its entries, in the order they were put.
 *
 * @param <K> type of the keys
 * @param <V> type of the values
 * @param <P> enum of the model's parameters
 */
public interface PairParameter<K, V, P> extends TypedParameter<Iterable<Pair<K, V>>, Pair<K, V>, P> {

    /**
     * A map parameter, empty by default.
     */
    class Entry<K, V, P> implements PairParameter<K, V, P> {
        private final P key;

        public Entry(P key) {
            this.key = key;
        }

        public P getKey() {
            return key;
        }

        public Iterable<Pair<K, V>> getDefaultValue() {
            return Collections.emptyList();
        }

        @Override
        public String toString() {
            return String.valueOf(key);
        }
    }
}
