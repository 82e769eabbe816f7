package annotation.actions;

/**
 * Makes the actions that set a parameter of a model back to its default.
 *
 * @param <P> enum of the model's parameters
 */
public class ParameterReset<P> extends StateAction<P> {

    private final Parameter<?, P> parameter;

    public ParameterReset(StateModel<P> model, Parameter<?, P> parameter) {
        super(model);
        this.parameter = parameter;
    }

    @Override
    public void execute(StateTransaction<P> transaction) {
        transaction.clear(parameter);
    }
}
