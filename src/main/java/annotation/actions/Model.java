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

    void addListener(ModelListener<P> listener);

    void removeListener(ModelListener<P> listener);
}
