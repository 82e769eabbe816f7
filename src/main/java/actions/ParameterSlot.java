package actions;

import annotation.actions.StateModel;

/**
 * A state model that shows the model put in it, which can be replaced; its listeners hear of the replacement as of
 * a change of every parameter.
 *
 * @param <P> enum of the parameters
 */
public interface ParameterSlot<P> extends StateModel<P> {
  void setModel(StateModel<P> model);

  StateModel<P> getModel();
}
