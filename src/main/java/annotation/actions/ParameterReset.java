package annotation.actions;

/**
 * Makes the actions that set a parameter of a model back to its default.
 *
 * @param <P> enum of the model's parameters
 */
public class ParameterReset<P> extends AbstractConfigurer<P> {

    private final Parameter<?, P> parameter;

    public ParameterReset(StateModel<P> model, Parameter<?, P> parameter) {
        super(model);
        this.parameter = parameter;
    }

    @Override
    protected void configure(StateTransaction<P> transaction) {
        transaction.reset(parameter);
    }
}
