package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * Met while the model's parameter holds its default value (see {@link Model#contains}), which turns the action off.
 *
 * @param <P> enum of the model's parameters
 */
public class ParameterCondition<P> extends StateCondition<P> {

    private final Parameter<?, P> parameter;

    @SuppressWarnings("unchecked")
    public ParameterCondition(Model<P> model, Parameter<?, P> parameter) {
        super(model, parameter);
        this.parameter = parameter;
    }

    @Override
    protected boolean evaluate(ActionKey key, String source) {
        return !model.contains(parameter);
    }
}
