package base;

/**
 * Stands for a model that can be replaced: it shows the model it is given, or an empty one.
 *
 * @param <T> type of the model
 */
public interface ModelProxy<T> {

    void setDelegate(T delegate);

    /** Shows the empty model again. */
    T detachDelegate();

    T getDelegate();

    /** The proxy as a model. */
    T getSelf();
}
