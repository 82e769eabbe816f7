package annotation.actions;

/**
 * Makes the commands of an action with a value that updates a state model.
 *
 * @param <T> type of the action's value
 * @param <P> enum of the state's parameters
 */
public abstract class IndexedParameterCommand<T, P> implements ActionFactory<T> {
    private final StateModel<P> state;

    protected IndexedParameterCommand(StateModel<P> state) {
        this.state = state;
    }

    /**
     * @return the update of the state for the value
     */
    protected abstract StateUpdate<P> createUpdate(T value);

    @Override
    public ActionCommand createAction(final T value, String source) {
        return new ActionCommand() {
            @Override
            public void execute() {
                state.update(createUpdate(value));
            }
        };
    }
}
