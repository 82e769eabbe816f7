/*
 * Declares the magnifier's single parameterised action, which sets a Double magnification, and
 * builds the per-page action set that carries it out. The Double reaches MagnifierParameterBinder,
 * which stores it in that page's parameter state.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.ActionSet;
import annotation.actions.ActionEntry;
import annotation.actions.FactoryActionBinding;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.Disposable;

import core.ParamKey;
import core.ParamKeyImpl;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplay;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.InteractiveImageDisplayContext;

enum MagnifierAction {
  SET_MAGNIFICATION,
  ;

  public static final ParamKey<Double, MagnifierAction> SET_MAGNIFICATION_ACTION = new ParamKeyImpl<Double, MagnifierAction>(SET_MAGNIFICATION);

  /**
   * Holds entries only, with no binding; MagnifierView uses it as the action property's initial
   * set until a page supplies its own.
   */
  public static final ActionSet<MagnifierAction> ALL_ACTIONS = new ActionSet<MagnifierAction>(Disposable.NONE, new ActionEntry<MagnifierAction>(SET_MAGNIFICATION_ACTION));

  static ActionSet<MagnifierAction> createAction(StateModel<MagnifierParameter> parameters, ObservableCollection<DisplayedSlideDescription> slides, Observable2<InteractiveImageDisplayContext.State> state) {
    ImageDisplay display = new ImageDisplay(state);
    // The ImageDisplay built over the page's display state owns the set and is also given to the
    // binding.
    return new ActionSet<MagnifierAction>(display, new FactoryActionBinding<Double, MagnifierAction>(SET_MAGNIFICATION_ACTION, new MagnifierParameterBinder(parameters, slides), display));
  }
}
