package annotation.actions;

/**
 * A parameter that is read as {@code T} and set as {@code TM}.
 *
 * @param <T> type of the value read
 * @param <TM> type of the value set
 * @param <P> enum of the model's parameters
 */
public interface TypedParameter<T, TM, P> extends Parameter<T, P> {

    /**
     * A parameter read and set as the same type.
     */
    interface Entry<T, P> extends TypedParameter<T, T, P> {
    }
}
