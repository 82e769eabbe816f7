/*
 * Keeps the parameters given to the constructor in their given order, for iteration; the set is
 * active only when at least one parameter was given, so a no-argument constructor call gives an
 * inactive set.
 */
package annotation.actions;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * A fixed set of parameters.
 *
 * @param <P> enum of the model's parameters
 */
public class ParameterSetImpl<P> implements ParameterSet<P> {
    private final List<Parameter<?, P>> parameters;

    @SafeVarargs
    public ParameterSetImpl(Parameter<?, P>... parameters) {
        // The unmodifiable wrapper makes the iterator's remove throw
        // UnsupportedOperationException, so callers cannot shrink the set while iterating.
        this.parameters = Collections.unmodifiableList(Arrays.asList(parameters));
    }

    public boolean isActive() {
        return !parameters.isEmpty();
    }

    public Iterator<Parameter<?, P>> iterator() {
        return parameters.iterator();
    }
}
