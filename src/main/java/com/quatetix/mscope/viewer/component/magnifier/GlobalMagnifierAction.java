package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.ActionGroup;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionKeyEntry;
import annotation.actions.ActionSet;
import annotation.actions.ConstantActionKey;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.view.HideAction;
import com.quatetix.mscope.commonviewer.common.view.ToggleAction;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

enum GlobalMagnifierAction {
  TOGGLE, HIDE;

  public static final ActionKey<GlobalMagnifierAction> TOGGLE_ACTION = new ConstantActionKey<GlobalMagnifierAction>(TOGGLE);
  public static final ActionKey<GlobalMagnifierAction> HIDE_ACTION = new ConstantActionKey<GlobalMagnifierAction>(HIDE);

  public static final ActionGroup<GlobalMagnifierAction> ALL_ACTIONS = new ActionSet<GlobalMagnifierAction>(Disposable.NONE, new ActionKeyEntry<GlobalMagnifierAction>(TOGGLE_ACTION), new ActionKeyEntry<GlobalMagnifierAction>(HIDE_ACTION));

  static ActionSet<GlobalMagnifierAction> createActions(WindowModel windowModel) {
    return new ActionSet<GlobalMagnifierAction>(Disposable.NONE, new ToggleAction<GlobalMagnifierAction>(TOGGLE_ACTION, windowModel), new HideAction<GlobalMagnifierAction>(HIDE_ACTION, windowModel));
  }
}
