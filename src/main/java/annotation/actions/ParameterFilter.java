package annotation.actions;

/**
 * Makes the commands that switch a boolean parameter of a state model.
 *
 * @param <P> enum of the parameters
 */
public class ParameterFilter<P> extends StateAction<P> {
    private final Parameter<Boolean, P> parameter;

    public ParameterFilter(Parameter<Boolean, P> parameter, StateModel<P> model) {
        super(model);
        this.parameter = parameter;
    }

    @Override
    public void execute(StateTransaction<P> transaction) {
        transaction.set(parameter, !Boolean.TRUE.equals(transaction.get(parameter)));
    }
}
