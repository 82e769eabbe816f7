package annotation.actions;

/**
 * An action with a value that changes a state model: each time it runs, it writes the change made for the value in
 * one update of the model.
 *
 * @param <T> type of the value
 * @param <P> enum of the model's parameters
 */
public abstract class ParameterizedStateAction<T, P> implements ActionFactory<T> {
    private final StateModel<P> model;

    protected ParameterizedStateAction(StateModel<P> model) {
        this.model = model;
    }

    public ActionCommand createAction(T value, String source) {
        final NavigationTransition<P> transition = createAction(value);
        return new ActionCommand() {
            public void execute() {
                model.update(new StateUpdate<P>() {
                    public void apply(StateTransaction<P> transaction) {
                        transition.execute(transaction);
                    }
                });
            }
        };
    }

    /**
     * @return the change made for the value
     */
    protected abstract NavigationTransition<P> createAction(T value);
}
