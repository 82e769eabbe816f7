package annotation.actions;

/**
 * An action that writes its change in one update of a state model.
 *
 * @param <P> enum of the model's parameters
 */
public abstract class ParameterAction<P> implements ActionHandler, StateUpdate<P> {
    private final StateModel<P> model;

    protected ParameterAction(StateModel<P> model) {
        this.model = model;
    }

    public ActionCommand handle(String source) {
        return new ActionCommand() {
            public void execute() {
                model.update(ParameterAction.this);
            }
        };
    }
}
