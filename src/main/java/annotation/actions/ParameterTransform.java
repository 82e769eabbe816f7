package annotation.actions;

import com.quatetix.mscope.common.Mapper;

/**
 * Makes the actions that set a parameter of a model to a value, as the mapper maps it.
 *
 * @param <T> type of the value
 * @param <P> enum of the model's parameters
 */
public class ParameterTransform<T, P> extends AbstractValueMapper<T, P> {

    private final Parameter<T, P> parameter;
    private final Mapper<T, T> mapper;

    public ParameterTransform(Parameter<T, P> parameter, Mapper<T, T> mapper, StateModel<P> model) {
        super(model);
        this.parameter = parameter;
        this.mapper = mapper;
    }

    @Override
    protected StateUpdate<P> map(final T value) {
        return new StateUpdate<P>() {
            public void apply(StateTransaction<P> transaction) {
                transaction.set(parameter, mapper.apply(value));
            }
        };
    }
}
