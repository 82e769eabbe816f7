package actions;

import annotation.actions.ObserverList;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;

/**
 * Base of the binding conditions: subclasses call {@link #notifyChanged()} when the flags they force off may
 * have changed.
 *
 * @param <P> enum of the state's parameters
 */
public abstract class AbstractListener<P> implements BindingCondition<P>, Disposable {
  private final ObserverList<BindingCondition<P>> listeners = new ObserverList<BindingCondition<P>>();

  public void addListener(SlideSetObserver<BindingCondition<P>> listener) {
    listeners.add(listener);
  }

  public void removeListener(SlideSetObserver<BindingCondition<P>> listener) {
    listeners.remove(listener);
  }

  protected void notifyChanged() {
    listeners.fire(this);
  }

  @Override
  public void destroy() {
    listeners.destroy();
  }
}
