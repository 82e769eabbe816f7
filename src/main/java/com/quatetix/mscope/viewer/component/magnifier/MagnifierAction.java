package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.ActionGroup;
import annotation.actions.ActionSet;
import annotation.actions.BoundActionEntry;
import annotation.actions.ConstantValueActionKey;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.StateModel;
import annotation.actions.ValueActionEntry;
import annotation.actions.ValueActionKey;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplay;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;

enum MagnifierAction {
  SET_MAGNIFICATION,
  ;

  public static final ValueActionKey<Double, MagnifierAction> SET_MAGNIFICATION_ACTION = new ConstantValueActionKey<Double, MagnifierAction>(SET_MAGNIFICATION);

  public static final ActionGroup<MagnifierAction> ALL_ACTIONS = new ActionSet<MagnifierAction>(Disposable.NONE, new ValueActionEntry<Double, MagnifierAction>(SET_MAGNIFICATION_ACTION));

  static ActionSet<MagnifierAction> createAction(StateModel<MagnifierParameter> parameters, ObservableCollection<DisplayedSlideDescription> slides, Observable2<InteractiveImageDisplayContext.State> state) {
    ImageDisplay display = new ImageDisplay(state);
    return new ActionSet<MagnifierAction>(display, new BoundActionEntry<Double, MagnifierParameter, MagnifierAction>(SET_MAGNIFICATION_ACTION, new MagnifierParameterBinder(parameters, slides), display));
  }
}
