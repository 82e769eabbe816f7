package annotation.actions;

/**
 * An action that changes a state model: each time it runs, it writes its change in one update of the model.
 *
 * @param <P> enum of the model's parameters
 */
public abstract class StateAction<P> implements ActionHandler {
    private final StateModel<P> model;

    protected StateAction(StateModel<P> model) {
        this.model = model;
    }

    public ActionCommand handle(String source) {
        return new ActionCommand() {
            public void execute() {
                model.update(new StateUpdate<P>() {
                    public void apply(StateTransaction<P> transaction) {
                        StateAction.this.execute(transaction);
                    }
                });
            }
        };
    }

    /**
     * Writes the action's change.
     */
    public abstract void execute(StateTransaction<P> editor);
}
