package annotation.actions;

/**
 * A change of a model's state, applied to the proposed state.
 *
 * @param <P> enum of the model's parameters
 */
public interface StateUpdate<P> {

    void apply(StateTransaction<P> transaction);
}
