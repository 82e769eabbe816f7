/*
 * Keeps a fixed array of boolean parameters of a state model equal to the negation of a
 * condition's isOutsideScale answer. Installing a condition, or any change the installed condition
 * fires, leads to one model update that rewrites every flag in the array. Switching conditions
 * moves the single observer from the old condition to the new one, and destroy detaches it.
 */
package actions;

import annotation.actions.SlideSetObserver;
import annotation.actions.StateModel;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.TypedParameter;

import com.quatetix.mscope.common.Disposable;

/**
 * Sets flags of a state model on while its condition lets them be, and off while the condition forces them off.
 *
 * @param <P> enum of the state's parameters
 */
public class BindingFilter<P> implements ParameterBinder, Disposable {
  private final StateModel<P> model;
  private final TypedParameter<Boolean, Boolean, P>[] parameters;
  private BindingCondition<P> condition;

  /**
   * The same observer instance is added and removed, so removeListener finds it; on any change it
   * rewrites all flags, not only those affected.
   */
  private final SlideSetObserver<BindingCondition<P>> conditionObserver = new SlideSetObserver<BindingCondition<P>>() {
    @Override
    public void onChanged(BindingCondition<P> source) {
      apply();
    }
  };

  public BindingFilter(StateModel<P> model, TypedParameter<Boolean, Boolean, P>[] parameters) {
    this.model = model;
    this.parameters = parameters;
  }

  @Override
  @SuppressWarnings("unchecked")
  public void setCondition(BindingCondition condition) {
    // The old condition is detached first so that it can no longer drive this model once it is
    // replaced.
    if (this.condition != null) {
      this.condition.removeListener(conditionObserver);
    }
    this.condition = condition;
    condition.addListener(conditionObserver);
    apply();
  }

  private void apply() {
    // Reads the field once so that every flag in this update is computed against the same
    // condition.
    final BindingCondition<P> current = condition;
    model.update(new StateUpdate<P>() {
      @Override
      public void apply(StateTransaction<P> transaction) {
        for (TypedParameter<Boolean, Boolean, P> parameter : parameters) {
          // For example, a flag the condition reports as outside scale is written false, and every
          // other flag is written true.
          transaction.set(parameter, !current.isOutsideScale(parameter));
        }
      }
    });
  }

  @Override
  public void destroy() {
    if (condition != null) {
      condition.removeListener(conditionObserver);
    }
  }
}
