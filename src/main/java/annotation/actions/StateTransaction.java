package annotation.actions;

/**
 * The proposed state of a model during an update: read and set parameter values.
 *
 * @param <P> enum of the model's parameters
 */
public interface StateTransaction<P> extends ModelReader<P> {

    <T> T get(Parameter<T, P> parameter);

    <T> void set(Parameter<T, P> parameter, T value);
}
