/*
 * Holds the ordered annotation models of one media request, one selection per image view and a
 * state model, and republishes changes as ModelEvents to its observers. Every mutation builds a
 * fresh LinkedList and swaps it into the models field, so an iterator handed out earlier keeps
 * walking the old snapshot. The list observes each model it holds and reports their changes as
 * ELEMENT_CHANGED, while its own add, remove and selection events go through fireEvent and are
 * only sent while the inherited ready flag is set. After adding, inserting, replacing or removing,
 * updateSelectionFlags recomputes the first, last and next links that isFirst, isLast and getNext
 * read.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.Box2;
import annotation.actions.StateModelImpl;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import annotation.actions.ModelChecks;
import base.ObservableBase;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.commonviewer.common.model.event.ModelEvent;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public class AnnotationModelList extends ObservableBase implements Disposable,
    AnnotationModelCollection, Observer {
  /**
   * Once a box is created for a view it stays in the map and just holds null after unselection, so
   * unselecting never changes the map's keys.
   */
  private final Map<ImageViewContext, Box2<AnnotationModel>> selections;
  private final StateModelImpl<AnnotationStateParameter> state;
  private final MediaRequest context;
  private List<AnnotationModel> models;

  public AnnotationModelList(final MediaRequest context) {
    selections = new HashMap<ImageViewContext, Box2<AnnotationModel>>();
    this.context = context;
    // Starts as the immutable empty list; the list in this field is never modified in place, only
    // replaced.
    models = Collections.emptyList();
    state = new StateModelImpl<>(AnnotationStateParameter.parameters);
  }

  @Override
  public void destroy() {
    try {
      selections.clear();
      clearModels();
      state.destroy();
    } finally {
      super.destroy();
    }
  }

  @Override
  public StateModel<AnnotationStateParameter> getState() {
    return state;
  }

  @Override
  public MediaRequest getContext() {
    return context;
  }

  @Override
  public void addModel(final AnnotationModel model) {
    // Null and models already held (by equals) are ignored, so the same model is not added or
    // observed twice by this list.
    if (!models.contains(model) && model != null) {
      final List list = new LinkedList(models);
      list.add(model);
      model.addObserver(this);
      models = list;
      updateSelectionFlags();
      fireEvent("ELEMENT_ADDED", model);
    }
  }

  @Override
  public void insertModel(final int index, final AnnotationModel model) {
    if (!models.contains(model) && model != null) {
      final List list = new LinkedList(models);
      // An index outside 0..size throws here, before the model is observed or the field replaced,
      // so a bad index leaves the list unchanged.
      list.add(index, model);
      model.addObserver(this);
      models = list;
      updateSelectionFlags();
      fireEvent("ELEMENT_ADDED", model);
    }
  }

  @Override
  public void setModels(final Iterable<AnnotationModel> collection) {
    final List list;
    list = new LinkedList();
    CollectionUtils.addAll(collection, list);
    // nothing to replace if the current models are passed again
    if (collection.equals(models)) {
      return;
    }
    // A model present in both the old and the new list is removed as observer here and added again
    // below.
    for (final AnnotationModel models : models) {
      models.deleteObserver(this);
    }
    models = (list);
    updateSelectionFlags();
    for (final AnnotationModel models : models) {
      models.addObserver(this);
    }
    // Remove oldElements
    fireEvent("ELEMENT_REMOVED", null);
    // add newElements
    for (final AnnotationModel models : models) {
      fireEvent("ELEMENT_ADDED", models);
    }

    // Selections whose model is not in the new list are cleared, each firing ELEMENT_UNSELECTED;
    // setSelected only updates the existing box, so the map is not structurally changed while its
    // entries are iterated.
    for (final Map.Entry<ImageViewContext, Box2<AnnotationModel>> selectionEntry : selections
        .entrySet()) {
      final Box2<AnnotationModel> selectionAnnotation = selectionEntry
          .getValue();
      if (selectionAnnotation != null) {
        // check if the models still contain the selection
        if (!models.contains(((Box2) selectionAnnotation).get())) {
          setSelected(null, selectionEntry.getKey());
        }
      }
    }

  }

  @Override
  public void removeModel(final AnnotationModel model) {
    if (model != null && models.contains(model)) {
      final List list = new LinkedList(models);
      list.remove(model);
      model.deleteObserver(this);
      // Selections are cleared while the old list is still in place, so observers of
      // ELEMENT_UNSELECTED still find the removed model in the list; ELEMENT_REMOVED comes last,
      // after the flags are recomputed.
      for (final Map.Entry<ImageViewContext, Box2<AnnotationModel>> selectionEntry : selections
          .entrySet()) {
        final Box2<AnnotationModel> selectionAnnotation = selectionEntry
            .getValue();
        if (selectionAnnotation != null) {
          if (selectionAnnotation.get() == model) {
            setSelected(null, selectionEntry.getKey());
          }
        }
      }
      models = list;
      updateSelectionFlags();
      fireEvent("ELEMENT_REMOVED", model);
    }
  }

  /**
   * Drops every model without recomputing flags, then clears every selection, each firing
   * ELEMENT_UNSELECTED only if it held a model, and ends with a single ELEMENT_REMOVED carrying
   * null; unlike removeModel, selections are cleared after the list is emptied.
   */
  public void clearModels() {
    for (final AnnotationModel models : models) {
      if (models != null) {
        models.deleteObserver(this);
      }
    }
    models = Collections.emptyList();
    for (final ImageViewContext selectionViewContext : selections.keySet()) {
      setSelected(null, selectionViewContext);
    }
    fireEvent("ELEMENT_REMOVED", null);
  }

  @Override
  public AnnotationModel getSelected(final ImageViewContext imagePlace) {
    final Box2<AnnotationModel> selection = selections.get(imagePlace);
    return selection != null ? selection.get() : null;
  }

  @Override
  public void setSelected(final AnnotationModel image,
      final ImageViewContext imagePlace) {
    Box2<AnnotationModel> selection = selections.get(imagePlace);
    boolean changed = false;
    if (selection == null) {
      if (image != null) {
        selection = new Box2<AnnotationModel>(image);
        selections.put(imagePlace, selection);
        changed = true;
      }
    } else {
      if (selection.get() != image) {
        selection.set(image);
        changed = true;
      }
    }
    if (changed) {
      if (image != null) {
        fireEvent("ELEMENT_SELECTED", image);
      } else {
        fireEvent("ELEMENT_UNSELECTED", null);
      }
    }
  }

  @Override
  public void update(final Observable source, final Object arg) {
    setChanged();
    notifyObservers(new ModelEvent<AnnotationModel>("ELEMENT_CHANGED",
        (AnnotationModel) (Object) source));
  }

  /**
   * While ready is false, events are dropped rather than queued.
   */
  private synchronized void fireEvent(final String type,
      final AnnotationModel model) {
    if (ready) {
      setChanged();
      notifyObservers(new ModelEvent<AnnotationModel>(type, model));
    }
  }

  public void onChange() {
  }

  @Override
  public Iterator<AnnotationModel> iterator() {
    return models.iterator();
  }

  @Override
  public int indexOfModel(final AnnotationModel model) {
    return models.indexOf(model);
  }

  @Override
  public AnnotationModel getModelById(final int id) {
    for (final AnnotationModel model : models) {
      if (model.getId() == id) {
        return model;
      }
    }
    return null;
  }

  @Override
  public boolean hasAnyVisible() {
    for (final AnnotationModel model : models) {
      if (model.hasAnyVisible()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean isEmpty() {
    return models.isEmpty();
  }

  // flags the first and last model of each run and links every non-writable
  // model to the writable model preceding it
  private void updateSelectionFlags() {
    // For writable models, measuresDirty ends up set only on the first writable one and locked
    // only on the last, which is what isFirst and isLast read. For W1, R1, R2, W2, R3 (W writable,
    // R not): W1 is first and W2 last; R1 and R3 get measuresDirty for following a writable, R2
    // and R3 get locked, R1 and R2 get parent W1 and R3 gets W2. Both flags are cleared on every
    // model first; parent is only assigned to non-writable ones.
    AnnotationModel prev = null;
    AnnotationModel prevWritable = null;
    for (final AnnotationModel current : models) {
      final boolean isWritable = ModelChecks.isWritable(current);
      current.setMeasuresDirty(false);
      current.setLocked(false);

      if (isWritable) {
        if (prevWritable == null) {
          current.setMeasuresDirty(true);
        }
        prevWritable = current;
      } else {
        current.setParent(prevWritable);
      }

      if (prev == null) {
        current.setMeasuresDirty(true);
      } else {
        final boolean prevIsWritable = ModelChecks.isWritable(prev);
        if (prevIsWritable && !isWritable) {
          current.setMeasuresDirty(true);
        }
        if (isWritable && !prevIsWritable) {
          prev.setLocked(true);
        }
      }
      prev = current;
    }
    if (prev != null) {
      prev.setLocked(true);
    }
    if (prevWritable != null) {
      prevWritable.setLocked(true);
    }
  }

  @Override
  public boolean isFirst(final AnnotationModel model) {
    if (ModelChecks.isWritable(model)) {
      return model.isMeasuresDirty();
    } else {
      final List lst = models;
      return !lst.isEmpty() && lst.get(0) == model;
    }
  }

  @Override
  public boolean isLast(final AnnotationModel model) {
    if (ModelChecks.isWritable(model)) {
      return model.isLocked();
    } else {
      final List lst = models;
      return !lst.isEmpty() && lst.get(lst.size() - 1) == model;
    }
  }

  @Override
  public AnnotationModel getNext(final AnnotationModel model) {
    return model.getParent();
  }
}
