package annotation.actions;

/**
 * Handles an action by switching a flag of a state model over (true to false, false to true).
 *
 * @param <P> enum of the model's parameters
 */
public class ParameterFilter<P> implements ActionHandler {
    private final Parameter<Boolean, P> flag;
    private final StateModel<P> model;

    public ParameterFilter(Parameter<Boolean, P> flag, StateModel<P> model) {
        this.flag = flag;
        this.model = model;
    }

    public ActionCommand handle(String source) {
        return new ActionCommand() {
            public void execute() {
                model.update(new StateUpdate<P>() {
                    public void apply(StateTransaction<P> transaction) {
                        transaction.set(flag, !transaction.get(flag));
                    }
                });
            }
        };
    }
}
