package annotation.actions;

/**
 * A parameter with a default value, read as {@code T} and updated as {@code TM} (for example a model
 * that is read as a {@link Model} and updated as a {@link StateModel}).
 *
 * @param <T> type of the value as it is read
 * @param <TM> type of the value as it is updated
 * @param <P> enum of the model's parameters
 */
public class DefaultParameter<T, TM extends T, P> implements TypedParameter<T, TM, P> {

    private final P key;
    private final T defaultValue;

    public DefaultParameter(P key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public P getKey() {
        return key;
    }

    public T getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return String.valueOf(key);
    }
}
