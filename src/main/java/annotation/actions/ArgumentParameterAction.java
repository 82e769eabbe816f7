package annotation.actions;

/**
 * An action with a value that writes the change made for the value in one update of a state model.
 *
 * @param <T> type of the value
 * @param <P> enum of the model's parameters
 */
public abstract class ArgumentParameterAction<T, P> implements ActionFactory<T> {
    private final StateModel<P> model;

    protected ArgumentParameterAction(StateModel<P> model) {
        this.model = model;
    }

    public ActionCommand createAction(T value, String source) {
        final StateUpdate<P> update = createUpdate(value);
        return new ActionCommand() {
            public void execute() {
                model.update(update);
            }
        };
    }

    /** The change made for the value. */
    protected abstract StateUpdate<P> createUpdate(T value);
}
