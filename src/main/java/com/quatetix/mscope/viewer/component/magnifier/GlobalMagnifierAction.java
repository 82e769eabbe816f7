/*
 * Defines the two window-level magnifier actions, toggle and hide, and binds them to a window
 * model. MagnifierView calls createActions once, hooks the toggle to a toolbar button and the F10
 * key, and passes hide to the window it opens.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionEntry;
import annotation.actions.ActionSet;
import annotation.actions.ActionKeyImpl;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.view.WindowAction;
import com.quatetix.mscope.commonviewer.common.view.ToggleAction;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

enum GlobalMagnifierAction {
  TOGGLE, HIDE;

  public static final ActionKey<GlobalMagnifierAction> TOGGLE_ACTION = new ActionKeyImpl<GlobalMagnifierAction>(TOGGLE);
  public static final ActionKey<GlobalMagnifierAction> HIDE_ACTION = new ActionKeyImpl<GlobalMagnifierAction>(HIDE);

  public static final ActionSet<GlobalMagnifierAction> ALL_ACTIONS = new ActionSet<GlobalMagnifierAction>(Disposable.NONE, new ActionEntry<GlobalMagnifierAction>(TOGGLE_ACTION), new ActionEntry<GlobalMagnifierAction>(HIDE_ACTION));

  /**
   * Toggle is a ToggleAction and hide a WindowAction over the same window model, so both act on
   * the one window that model describes.
   */
  static ActionSet<GlobalMagnifierAction> createActions(WindowModel windowModel) {
    return new ActionSet<GlobalMagnifierAction>(Disposable.NONE, new ToggleAction<GlobalMagnifierAction>(TOGGLE_ACTION, windowModel), new WindowAction<GlobalMagnifierAction>(HIDE_ACTION, windowModel));
  }
}
