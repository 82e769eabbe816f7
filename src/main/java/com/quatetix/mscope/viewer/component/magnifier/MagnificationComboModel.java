/*
 * Feeds the magnifier's magnification drop-down. Its list is four fixed relative entries followed
 * by one entry per level of the displayed slide, and its selection mirrors the magnifier
 * parameters. A slide change rebuilds the list and a parameter change re-selects, and both then
 * notify the combo box listeners. A user choice goes the other way: it is dispatched as a Double
 * action that updates the parameters. Listeners on the slide and parameter sources are added in
 * the constructor and removed in destroy.
 */
package com.quatetix.mscope.viewer.component.magnifier;

import annotation.actions.ChangeSet;
import annotation.actions.ImageStatus;
import annotation.actions.LabeledValue;
import annotation.actions.MessageBundle;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Observable2;
import annotation.actions.SlideLevel;
import annotation.actions.ValueListener;
import annotation.actions.VirtualImageBuilder;

import com.quatetix.mscope.common.util.EqualityUtils;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.view.AbstractViewModel;
import com.quatetix.mscope.imaging.slides.MagnificationType;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

class MagnificationComboModel extends AbstractViewModel implements ComboBoxModel {
  /**
   * Non-positive values are relative, as MagnificationHelper.selectSlide resolves them: 0.0
   * selects the slide's highest level, and -n steps n levels from the level the viewer shows, so
   * -3.0 carries the label "+3".
   */
  private static final List<LabeledValue<String, Double>> MAGNIFICATIONS = Collections.unmodifiableList(Arrays.asList(new LabeledValue<String, Double>(MessageBundle.getString("viewer.views.tools.magnifier.bottom", new Object[0]), 0.0), new LabeledValue<String, Double>("+3", -3.0), new LabeledValue<String, Double>("+2", -2.0), new LabeledValue<String, Double>("+1", -1.0)));
  private final Model<MagnifierParameter> parameters;
  private final Observable2<DisplayedSlideDescription> slideSource;
  private final ActionDispatcher<Double> settings;
  private final List<ListDataListener> listeners = new CopyOnWriteArrayList<ListDataListener>();
  /**
   * Empty until a slide with a non-default status is shown, so until then the combo has no
   * entries.
   */
  private List<LabeledValue<String, Double>> items = Collections.emptyList();
  private LabeledValue<String, Double> selectedItem;

  public MagnificationComboModel(Model<MagnifierParameter> parameters, Observable2<DisplayedSlideDescription> slideSource, ActionDispatcher<Double> settings) {
    this.parameters = parameters;
    this.slideSource = slideSource;
    this.settings = settings;
    slideSource.addListener(slideListener);
    parameters.addListener(parameterListener);
    updateItems();
  }

  @Override
  public void destroy() {
    try {
      slideSource.removeListener(this.slideListener);
      slideListener = null;
      parameters.removeListener(parameterListener);
      parameterListener = null;
      listeners.clear();
    } finally {
      super.destroy();
    }
  }

  @Override
  public void setSelectedItem(Object o) {
    // Ignores repeats and anything that is not a LabeledValue, so re-selecting the current item or
    // passing null dispatches nothing.
    if (!EqualityUtils.areEqual(selectedItem, o) && o instanceof LabeledValue) {
      selectedItem = (LabeledValue<String, Double>) o;
      // Dispatches the item's value tagged "user". If this changes the parameters,
      // parameterListener then sees a value equal to the selection and does nothing more.
      settings.dispatch(selectedItem.value, "user");
      fireContentsChanged();
    }
  }

  @Override
  public Object getSelectedItem() {
    return selectedItem;
  }

  @Override
  public int getSize() {
    return items.size();
  }

  @Override
  public Object getElementAt(int index) {
    List<LabeledValue<String, Double>> items = this.items;
    // Reads the field once, so the size check and the get use the same list even if updateItems
    // swaps it; an index past the end yields null.
    return index < items.size() ? items.get(index) : null;
  }

  @Override
  public void addListDataListener(ListDataListener listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListDataListener(ListDataListener listener) {
    listeners.remove(listener);
  }

  private void fireContentsChanged() {
    ListDataEvent event = getSize() == 0 ? new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, 0, getSize() - 1) : new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0, Integer.MAX_VALUE);
    for (ListDataListener listener : listeners) {
      try {
        listener.contentsChanged(event);
      } catch (NullPointerException e) {
        // Null pointer exceptions thrown by a combo box UI delegate are ignored
        if (e.getStackTrace().length == 0 || !e.getStackTrace()[0].getClassName().contains("ComboBoxUI")) {
          // Rethrows unless the top stack frame's class name contains ComboBoxUI; an exception
          // with no stack trace is always rethrown.
          throw e;
        }
      }
    }
  }

  private void updateItems() {
    ImageStatus status = slideSource.get().getStatus();
    // With the default status there are no levels to list, so the combo is emptied.
    if (status != VirtualImageBuilder.DEFAULT_STATUS) {
      List<LabeledValue<String, Double>> list = new LinkedList<LabeledValue<String, Double>>(MAGNIFICATIONS);
      for (SlideLevel level : status.getLevels()) {
        list.add(new LabeledValue<String, Double>(level.getLabel(), level.getMagnification()));
      }
      items = list;
    } else {
      items = Collections.emptyList();
    }
    // Selects by the resolved magnification: a positive parameter becomes the nearest level's
    // magnification, and any other value stays raw and so matches a fixed entry.
    selectMatchingItem(MagnificationHelper.selectedMagnification(parameters, status));
  }

  private void selectMatchingItem(double magnification) {
    for (LabeledValue<String, Double> item : items) {
      // Exact double comparison after unboxing. When nothing matches, the previous selection is
      // kept, even one taken from an older list.
      if (item.value == magnification) {
        selectedItem = item;
        break;
      }
    }
  }

  private ValueListener<DisplayedSlideDescription> slideListener = new ValueListener<DisplayedSlideDescription>() {
    @Override
    public void valueChanged(Observable2<DisplayedSlideDescription> source, DisplayedSlideDescription description) {
      updateItems();
      fireContentsChanged();
    }
  };

  private ModelListener<MagnifierParameter> parameterListener = new ModelListener<MagnifierParameter>() {
    @Override
    public void modelChanged(Model<MagnifierParameter> model, ChangeSet<MagnifierParameter> changes) {
      double magnification;
      if (slideSource.get().getStatus().getMagnificationType() == MagnificationType.OPTICAL) {
        magnification = model.get(MagnifierParameter.OPTICAL_PARAMETER);
      } else {
        magnification = model.get(MagnifierParameter.DIGITAL_PARAMETER);
      }
      // Here the raw parameter is matched, not the resolved one, so a positive value selects an
      // item only if it equals a level's magnification exactly.
      if (selectedItem == null || !EqualityUtils.areEqual(magnification, selectedItem.value)) {
        selectMatchingItem(magnification);
        fireContentsChanged();
      }
    }
  };
}
