package annotation.actions;

import java.util.Collections;
import java.util.List;

/**
 * A parameter holding a list of elements, empty by default. It is read as a list of {@code V} and
 * updated as a list of {@code M} (see {@link StateTransaction#add}, {@link StateTransaction#clear}).
 *
 * @param <E> the element's own parameters
 * @param <V> the elements as they are read
 * @param <M> the elements as they are updated
 * @param <P> enum of the model's parameters
 */
public class ListParameter<E, V, M, P> implements TypedParameter<List<V>, List<M>, P> {

    private final P key;

    public ListParameter(P key) {
        this.key = key;
    }

    public P getKey() {
        return key;
    }

    public List<V> getDefaultValue() {
        return Collections.emptyList();
    }

    @Override
    public String toString() {
        return String.valueOf(key);
    }
}
