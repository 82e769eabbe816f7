package annotation.actions;

/**
 * Makes the commands that put parameters of a state model back to their defaults.
 *
 * @param <P> enum of the parameters
 */
public class UnsetParameterFactory<P> implements ActionHandler {
    private final StateModel<P> model;
    private final Parameter<?, P>[] parameters;

    public UnsetParameterFactory(StateModel<P> model, Parameter<?, P>[] parameters) {
        this.model = model;
        this.parameters = parameters;
    }

    public ActionCommand handle(String source) {
        return new ActionCommand() {
            public void execute() {
                model.update(new StateUpdate<P>() {
                    public void apply(StateTransaction<P> transaction) {
                        for (Parameter<?, P> parameter : parameters) {
                            transaction.clear(parameter);
                        }
                    }
                });
            }
        };
    }
}
