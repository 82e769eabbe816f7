package annotation.actions;

/**
 * Makes the actions that switch a flag of a model on and off.
 *
 * @param <P> enum of the model's parameters
 */
public class ParameterFilter<P> implements ActionHandler {

    private final Parameter<Boolean, P> parameter;
    private final StateModel<P> model;

    public ParameterFilter(Parameter<Boolean, P> parameter, StateModel<P> model) {
        this.parameter = parameter;
        this.model = model;
    }

    public ActionCommand handle(String source) {
        return new ActionCommand() {
            public void execute() {
                model.update(new StateUpdate<P>() {
                    public void apply(StateTransaction<P> transaction) {
                        transaction.set(parameter, !Boolean.TRUE.equals(transaction.get(parameter)));
                    }
                });
            }
        };
    }
}
