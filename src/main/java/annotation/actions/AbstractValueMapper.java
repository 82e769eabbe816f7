package annotation.actions;

/**
 * Makes the actions that update a model with a value: the update is the value's {@link #map}.
 *
 * @param <T> type of the value
 * @param <P> enum of the model's parameters
 */
public abstract class AbstractValueMapper<T, P> implements ActionFactory<T> {

    private final StateModel<P> model;

    protected AbstractValueMapper(StateModel<P> model) {
        this.model = model;
    }

    public ActionCommand createAction(final T value, String source) {
        return new ActionCommand() {
            public void execute() {
                model.update(map(value));
            }
        };
    }

    /** The update the value makes. */
    protected abstract StateUpdate<P> map(T value);
}
