package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * Met while the model's parameter holds a value other than its default.
 *
 * @param <P> enum of the model's parameters
 */
public class NegatedParameterCondition<P> extends ParameterCondition<P> {

    public NegatedParameterCondition(Model<P> model, Parameter<?, P> parameter) {
        super(model, parameter);
    }

    @Override
    protected boolean evaluate(ActionKey key, String source) {
        return !super.evaluate(key, source);
    }
}
