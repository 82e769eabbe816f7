package actions;

import annotation.actions.Model;
import annotation.actions.ParameterSet;
import annotation.actions.SlideLoadable;
import annotation.actions.StateModel;
import annotation.actions.StateModelImpl;

/**
 * The state model of one key of a parameter map.
 *
 * @param <P> enum of the parameters
 */
public class ParameterMapModel<P> extends StateModelImpl<P>
    implements SlideLoadable<Object, ParameterMapModel<P>, Model<P>, StateModel<P>> {

  public ParameterMapModel(ParameterSet<P> parameters) {
    super(parameters);
  }

  @Override
  public Object getSlideObject() {
    return this;
  }
}
