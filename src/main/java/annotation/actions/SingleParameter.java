package annotation.actions;

import java.util.Collections;

/**
 * A parameter that holds a collection of values, each at most once.
 *
 * @param <E> type of the values
 * @param <P> enum of the model's parameters
 */
public interface SingleParameter<E, P> extends TypedParameter<Iterable<E>, E, P> {

    /**
     * A collection parameter, empty by default.
     */
    class Entry<E, P> implements SingleParameter<E, P> {
        private final P key;

        public Entry(P key) {
            this.key = key;
        }

        public P getKey() {
            return key;
        }

        public Iterable<E> getDefaultValue() {
            return Collections.emptyList();
        }

        @Override
        public String toString() {
            return String.valueOf(key);
        }
    }
}
