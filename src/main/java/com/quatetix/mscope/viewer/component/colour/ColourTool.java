/*
 * Sidebar entry for the colour tool, whose availability follows the model. It keeps an active flag
 * that is true while the model contains at least one of the ColourParameter parameters. The
 * listener recomputes the flag on every model change and notifies observers only when it flips.
 * isEnabled always returns true and isSelected always false.
 */
package com.quatetix.mscope.viewer.component.colour;

import annotation.actions.AbstractEventSource;
import annotation.actions.ChangeSet;
import annotation.actions.MessageBundle;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ModelListenerAdapter;
import annotation.actions.Parameter;
import annotation.actions.SubImageOption;

public class ColourTool extends AbstractEventSource<SubImageOption> implements SubImageOption
{
  private final String label = MessageBundle.getString("viewer.views.tools.color.label");
  private final String title = MessageBundle.getString("viewer.views.tools.color");

  private final Model<ColourParameter> parameters;
  /**
   * volatile, so a value written by the listener is seen by isAvailable callers on other threads.
   */
  private volatile boolean active;

  public ColourTool(final Model<ColourParameter> parameters)
  {
    this.parameters = parameters;
    // The listener's field initialiser runs before this body, even though it appears later in the
    // class, so it is non-null here.
    parameters.addListener(listener);

    // Sets the starting value; otherwise isAvailable would report false until the flag first
    // flipped.
    this.active = hasActiveParameter();
  }

  @Override
  public void destroy()
  {
    try
    {
      parameters.removeListener(listener);
      listener = null;
    }
    finally
    {
      super.destroy();
    }
  }

  @Override
  public String getKey()
  {
    return "colour";
  }

  @Override
  public String getTooltip()
  {
    return title;
  }

  @Override
  public String getLongLabel()
  {
    return title;
  }

  @Override
  public boolean isEnabled()
  {
    return true;
  }

  @Override
  public boolean isSelected()
  {
    return false;
  }

  @Override
  public boolean isAvailable()
  {
    return active;
  }

  /**
   * Returns true at the first entry of ColourParameter.parameters found in the model, and false if
   * the model holds none.
   */
  private boolean hasActiveParameter()
  {
    for (Parameter<?, ColourParameter> parameter : ColourParameter.parameters)
    {
      if (parameters.contains(parameter))
      {
        return true;
      }
    }
    return false;
  }

  private ModelListener<ColourParameter> listener = new ModelListenerAdapter<ColourParameter>()
  {
    @Override
    protected boolean isRelevant(ChangeSet<ColourParameter> changeSet)
    {
      // Example: the model goes from holding no colour parameter to holding one, so the flag
      // changes from false to true, true is returned and observers are notified. Later edits that
      // leave some colour parameter present return false and notify no one.
      boolean hasActive = hasActiveParameter();
      if (active != hasActive)
      {
        active = hasActive;
        return true;
      }
      return false;
    }

    @Override
    protected void onModelChanged(Model<ColourParameter> parameterModel, ChangeSet<ColourParameter> changeSet)
    {
      notifyObservers(ColourTool.this);
    }
  };
}
