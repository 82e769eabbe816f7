/*
 * Gives a stable AnnotationModelCollection whose contents can be swapped at runtime: every
 * collection call goes to the current delegate, and the proxy observes that delegate and re-sends
 * its notifications to its own observers. When no delegate is set it points at the fallback given
 * at construction. Each change of delegate notifies observers with an ANNOTATIONS_READY_EVENT
 * state event.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import base.ModelProxy;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.model.event.StateEvent;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class AnnotationModelProxy extends Observable implements
    ModelProxy<AnnotationModelCollection>, Disposable, AnnotationModelCollection,
    Observer {
  /**
   * Used whenever the delegate is cleared; switching to it that way does not register the proxy as
   * its observer.
   */
  private final AnnotationModelCollection fallback;
  private AnnotationModelCollection delegate;

  public AnnotationModelProxy(final AnnotationModelCollection emptyCollection) {
    fallback = emptyCollection;
    delegate = emptyCollection;
  }

  @Override
  public void destroy() {
    delegate.deleteObserver(this);
    delegate = fallback;
  }

  @Override
  public void setDelegate(final AnnotationModelCollection delegate) {
    // Compares by reference, so passing the current delegate does nothing. Passing null stops
    // observation and falls back, and still fires the event even when the current delegate already
    // is the fallback.
    if (delegate != this.delegate) {
      if (this.delegate != null) {
        this.delegate.deleteObserver(this);
      }
      if (delegate != null) {
        this.delegate = delegate;
        delegate.addObserver(this);
      } else {
        this.delegate = fallback;
      }
      // event
      setChanged();
      notifyObservers(new StateEvent("ANNOTATIONS_READY_EVENT"));
    }
  }

  @Override
  public AnnotationModelCollection detachDelegate() {
    final AnnotationModelCollection oldDelegate = getDelegate();
    setDelegate(null);
    return oldDelegate;
  }

  @Override
  public AnnotationModelCollection getDelegate() {
    return delegate;
  }

  @Override
  public AnnotationModelCollection getSelf() {
    return this;
  }

  @Override
  public void update(final Observable source, final Object argument) {
    // just forward the event
    setChanged();
    notifyObservers(argument);
  }

  @Override
  public Iterator<AnnotationModel> iterator() {
    return delegate.iterator();
  }

  @Override
  public void addModel(final AnnotationModel model) {
    delegate.addModel(model);
  }

  @Override
  public void insertModel(final int index, final AnnotationModel model) {
    delegate.insertModel(index, model);
  }

  @Override
  public void setModels(final Iterable<AnnotationModel> models) {
    delegate.setModels(models);
  }

  @Override
  public void removeModel(final AnnotationModel model) {
    delegate.removeModel(model);
  }

  @Override
  public int indexOfModel(final AnnotationModel model) {
    return delegate.indexOfModel(model);
  }

  @Override
  public void setSelected(final AnnotationModel model,
      final ImageViewContext imagePlace) {
    delegate.setSelected(model, imagePlace);
  }

  @Override
  public AnnotationModel getSelected(final ImageViewContext imagePlace) {
    return delegate.getSelected(imagePlace);
  }

  @Override
  public AnnotationModel getModelById(final int id) {
    return delegate.getModelById(id);
  }

  @Override
  public boolean hasAnyVisible() {
    return delegate.hasAnyVisible();
  }

  @Override
  public StateModel<AnnotationStateParameter> getState() {
    return delegate.getState();
  }

  @Override
  public MediaRequest getContext() {
    return delegate.getContext();
  }

  @Override
  public boolean isEmpty() {
    return delegate.isEmpty();
  }

  @Override
  public boolean isFirst(final AnnotationModel model) {
    return delegate.isFirst(model);
  }

  @Override
  public boolean isLast(final AnnotationModel model) {
    return delegate.isLast(model);
  }

  @Override
  public AnnotationModel getNext(final AnnotationModel model) {
    return delegate.getNext(model);
  }
}
