package actions;

import annotation.actions.Model;
import annotation.actions.Parameter;
import annotation.actions.StateCondition;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

/**
 * Met while a parameter of a model has no value (its default, or no entries): the actions it guards are off then.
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
