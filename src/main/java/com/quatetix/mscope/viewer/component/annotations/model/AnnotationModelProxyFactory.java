/*
 * Supplies proxies that start out pointing at one shared empty collection. EMPTY ignores every
 * mutating call, answers queries as an empty list would, and ignores observer registration, so a
 * proxy pointing at it never receives events from it.
 */
package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import base.ModelProxyFactory;
import annotation.actions.StateModelImpl;
import annotation.actions.StateModel;

import java.util.Collections;
import java.util.Iterator;
import java.util.Observer;

public class AnnotationModelProxyFactory implements
    ModelProxyFactory<AnnotationModelCollection, AnnotationModelProxy> {
  public static final AnnotationModelCollection EMPTY = new AnnotationModelCollection() {

    // A real state model, so state can be read and updated even on the empty collection; since
    // EMPTY is static, this state is shared by every proxy that falls back to it.
    private final StateModel<AnnotationStateParameter> state = new StateModelImpl<>(
        AnnotationStateParameter.parameters);

    @Override
    public MediaRequest getContext() {
      return MediaRequest.NONE;
    }

    @Override
    public void addModel(final AnnotationModel model) {
    }

    @Override
    public void insertModel(final int index, final AnnotationModel model) {
    }

    @Override
    public void setModels(final Iterable<AnnotationModel> models) {
    }

    @Override
    public void removeModel(final AnnotationModel model) {
    }

    @Override
    public int indexOfModel(final AnnotationModel model) {
      // Follows the List convention for an absent element.
      return -1;
    }

    @Override
    public void addObserver(final Observer observer) {
      // noop
    }

    @Override
    public void deleteObserver(final Observer observer) {
      // noop
    }

    @Override
    public Iterator<AnnotationModel> iterator() {
      return Collections.<AnnotationModel> emptyList().iterator();
    }

    @Override
    public AnnotationModel getSelected(final ImageViewContext imagePlace) {
      return null;
    }

    @Override
    public void setSelected(final AnnotationModel model,
        final ImageViewContext imagePlace) {
      // noop
    }

    @Override
    public AnnotationModel getModelById(final int id) {
      return null;
    }

    @Override
    public boolean hasAnyVisible() {
      return false;
    }

    @Override
    public StateModel<AnnotationStateParameter> getState() {
      return state;
    }

    @Override
    public boolean isEmpty() {
      return true;
    }

    @Override
    public boolean isFirst(final AnnotationModel model) {
      return false;
    }

    @Override
    public boolean isLast(final AnnotationModel model) {
      return false;
    }

    @Override
    public AnnotationModel getNext(final AnnotationModel model) {
      return null;
    }
  };

  @Override
  public AnnotationModelProxy createProxy() {
    return new AnnotationModelProxy(EMPTY);
  }

  @Override
  public AnnotationModelCollection getEmpty() {
    return EMPTY;
  }
}
