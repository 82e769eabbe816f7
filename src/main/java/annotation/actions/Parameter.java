package annotation.actions;

/**
 * A parameter of a model: a key of the enum {@code P} with the type and default of its value.
 *
 * @param <T> type of the value
 * @param <P> enum of the model's parameters
 */
public interface Parameter<T, P> {

    /**
     * @return the enum constant naming this parameter
     */
    P getKey();

    /**
     * @return the value the parameter holds until it is set
     */
    T getDefaultValue();
}
