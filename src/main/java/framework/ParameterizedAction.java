/*
 * Wraps an ActionDispatcher as an Action that sends one fixed value. perform dispatches that value
 * with the caller's source, and the enabled state, tooltip and observers all come straight from
 * the dispatcher.
 */
package framework;

import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.actionng.ActionEvent2;

/**
 * An action that dispatches one fixed value; it is enabled while its dispatcher is.
 */
public class ParameterizedAction<T> implements Action
{
  private final ActionDispatcher<T> dispatcher;
  private final T value;

  public ParameterizedAction(ActionDispatcher<T> dispatcher, T value)
  {
    this.dispatcher = dispatcher;
    this.value = value;
  }

  @Override
  public void perform(String source)
  {
    // The same value object is dispatched on every call, and the source is passed through
    // unchanged.
    dispatcher.dispatch(value, source);
  }

  @Override
  public boolean isEnabled(String source)
  {
    return dispatcher.isEnabled(source);
  }

  @Override
  public String getToolTipText(String source)
  {
    return dispatcher.getToolTipText(source);
  }

  @Override
  public void addObserver(SlideSetObserver<ActionEvent2> observer)
  {
    dispatcher.addObserver(observer);
  }

  @Override
  public void removeObserver(SlideSetObserver<ActionEvent2> observer)
  {
    dispatcher.removeObserver(observer);
  }
}
