package annotation.actions;

/**
 * Listener for the changes of a model.
 *
 * @param <P> enum of the model's parameters
 */
public interface ModelListener<P> {

    /**
     * Called after an update with the parameters whose values changed.
     */
    void modelChanged(Model<P> model, ChangeSet<P> changes);
}
