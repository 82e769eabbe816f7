package com.quatetix.mscope.viewer.component;

import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Parameter;
import annotation.actions.ParameterSet;
import annotation.actions.StateModel;
import annotation.actions.StateUpdate;

import core.ChannelDescriptor;
import core.ChannelPort;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Channel of the state models of a component: each scope (an image view, its window, the viewer) shows the model of
 * its own or that of the scope it follows. The shown model reads and writes the model followed at the time, and tells
 * its listeners of every parameter when it switches to another one.
 *
 * @param <P> enum of the parameters
 */
class ModelChannel<P> implements ChannelDescriptor<StateModel<P>, ModelChannel.Port<P>> {

  private final ParameterSet<P> parameters;

  ModelChannel(ParameterSet<P> parameters) {
    this.parameters = parameters;
  }

  @Override
  public Port<P> createPort() {
    return new Port<P>(parameters);
  }

  static class Port<P> implements ChannelPort<StateModel<P>> {
    private final FollowingModel<P> view;
    private StateModel<P> own;
    private ChannelPort<StateModel<P>> followed;

    Port(ParameterSet<P> parameters) {
      view = new FollowingModel<P>(parameters);
    }

    @Override
    public StateModel<P> getView() {
      return view;
    }

    @Override
    public synchronized void set(StateModel<P> value) {
      own = value;
      if (followed == null) {
        view.show(value);
      }
    }

    @Override
    public synchronized void follow(ChannelPort<StateModel<P>> other) {
      followed = other;
      view.show(other != null ? other.getView() : own);
    }

    @Override
    public void destroy() {
      view.show(null);
    }
  }

  private static class FollowingModel<P> implements StateModel<P>, ModelListener<P> {
    private final ParameterSet<P> parameters;
    private final List<ModelListener<P>> listeners = new CopyOnWriteArrayList<ModelListener<P>>();
    private StateModel<P> shown;

    FollowingModel(ParameterSet<P> parameters) {
      this.parameters = parameters;
    }

    void show(StateModel<P> model) {
      synchronized (this) {
        if (shown == model) {
          return;
        }
        if (shown != null) {
          shown.removeListener(this);
        }
        shown = model;
        if (model != null) {
          model.addListener(this);
        }
      }
      modelChanged(this, new AllParameters());
    }

    @Override
    public <T> T get(Parameter<T, P> parameter) {
      StateModel<P> model = shown;
      return model != null ? model.get(parameter) : parameter.getDefaultValue();
    }

    @Override
    public void update(StateUpdate<P> update) {
      StateModel<P> model = shown;
      if (model != null) {
        model.update(update);
      }
    }

    @Override
    public void addListener(ModelListener<P> listener) {
      listeners.add(listener);
    }

    @Override
    public void removeListener(ModelListener<P> listener) {
      listeners.remove(listener);
    }

    @Override
    public void modelChanged(Model<P> model, ChangeSet<P> changes) {
      for (ModelListener<P> listener : listeners) {
        listener.modelChanged(this, changes);
      }
    }

    /** Every parameter of the model, as changed. */
    private class AllParameters implements ChangeSet<P> {
      @Override
      public boolean contains(Parameter<?, P> parameter) {
        return true;
      }

      @Override
      public boolean containsAny(Parameter<?, P>... candidates) {
        return true;
      }

      @Override
      public boolean isEmpty() {
        return false;
      }

      @Override
      public Iterator<Parameter<?, P>> iterator() {
        List<Parameter<?, P>> all = new ArrayList<Parameter<?, P>>();
        for (Parameter<?, P> parameter : parameters) {
          all.add(parameter);
        }
        return all.iterator();
      }
    }
  }
}
