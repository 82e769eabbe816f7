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
}
