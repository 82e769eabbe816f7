package annotation.actions;

/**
 * Makes the actions that set a parameter of a state model to the value they are dispatched with.
 */
public class ParameterSetFactory<T, P> implements ActionFactory<T> {

    private final Parameter<T, P> parameter;
    private final StateModel<P> model;

    public ParameterSetFactory(Parameter<T, P> parameter, StateModel<P> model) {
        this.parameter = parameter;
        this.model = model;
    }

    @Override
    public ActionCommand createAction(final T value, String source) {
        return new ActionCommand() {
            @Override
            public void execute() {
                model.update(new StateUpdate<P>() {
                    @Override
                    public void apply(StateTransaction<P> transaction) {
                        transaction.set(parameter, value);
                    }
                });
            }
        };
    }
}
