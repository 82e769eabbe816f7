package annotation.actions;

import java.util.List;

/**
 * The proposed state of a model during an update: read and set parameter values.
 *
 * @param <P> enum of the model's parameters
 */
public interface StateTransaction<P> extends ModelReader<P> {

    <T> T get(Parameter<T, P> parameter);

    /** The value of a typed parameter, as it can be updated. */
    <T, TM> TM get(TypedParameter<T, TM, P> parameter);

    <T> void set(Parameter<T, P> parameter, T value);

    /** Sets the parameter back to its default. */
    void reset(Parameter<?, P> parameter);

    /** The elements of a list parameter, as they can be updated. */
    <M> List<M> getList(ListParameter<?, ?, M, P> parameter);

    /** Appends an element to a list parameter. */
    <M> void add(ListParameter<?, ?, M, P> parameter, M element);

    /** Empties a list parameter. */
    void clear(ListParameter<?, ?, ?, P> parameter);
}
