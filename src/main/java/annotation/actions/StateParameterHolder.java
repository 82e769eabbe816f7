package annotation.actions;

/**
 * A model that shows the values of another model, which can be replaced, and updates it; without one it shows
 * the defaults of its parameters.
 *
 * @param <P> enum of the model's parameters
 */
public interface StateParameterHolder<P> extends StateModel<P> {

    /** Shows the values of the model from now on. */
    void setState(Model<P> state);

    /** Shows the defaults again. */
    void clear();
}
