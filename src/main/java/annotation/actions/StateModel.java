package annotation.actions;

/**
 * A model whose values are changed by updates.
 *
 * @param <P> enum of the model's parameters
 */
public interface StateModel<P> extends Model<P> {

    /**
     * Applies the update; listeners then hear the parameters whose values changed.
     */
    void update(StateUpdate<P> update);
}
