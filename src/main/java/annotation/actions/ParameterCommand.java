package annotation.actions;

/**
 * Makes the commands of an action that updates a state model.
 *
 * @param <P> enum of the state's parameters
 */
public abstract class ParameterCommand<P> implements ActionHandler, StateUpdate<P> {
    private final StateModel<P> state;

    protected ParameterCommand(StateModel<P> state) {
        this.state = state;
    }

    @Override
    public ActionCommand handle(String source) {
        return new ActionCommand() {
            @Override
            public void execute() {
                state.update(ParameterCommand.this);
            }
        };
    }
}
