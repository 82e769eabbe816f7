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
     * @return true when the parameter holds a value other than its default (a list: any element)
     */
    boolean contains(Parameter<?, P> parameter);

    void addListener(ModelListener<P> listener);

    void removeListener(ModelListener<P> listener);
}
