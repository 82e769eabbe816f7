package actions;

import annotation.actions.EventSource;
import annotation.actions.Parameter;
import annotation.actions.SlideSetObserver;

/**
 * Says which flags of a state are forced off now; it tells its listeners when that may have changed.
 *
 * @param <P> enum of the state's parameters
 */
public interface BindingCondition<P> extends EventSource<SlideSetObserver<BindingCondition<P>>> {
  /**
   * @return whether the flag must be off
   */
  boolean isOutsideScale(Parameter<Boolean, P> parameter);
}
