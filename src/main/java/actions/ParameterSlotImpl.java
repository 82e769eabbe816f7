/*
 * A model slot that forwards reads and updates to whichever state model it currently holds,
 * starting with a fresh model of the parameters at their defaults. It listens to the held model
 * and re-fires that model's change sets to its own listeners, with itself as the source. Replacing
 * the model moves that listener and fires a change set that claims every parameter changed.
 */
package actions;

import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Parameter;
import annotation.actions.ParameterSet;
import annotation.actions.StateModel;
import annotation.actions.StateModelImpl;
import annotation.actions.StateUpdate;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A parameter slot that holds a model of its own parameters (at their defaults) until another model is put in it.
 *
 * @param <P> enum of the parameters
 */
public class ParameterSlotImpl<P> implements ParameterSlot<P> {
  private final ParameterSet<P> parameters;
  /**
   * A copy-on-write list lets listeners be added or removed while fire is iterating.
   */
  private final List<ModelListener<P>> listeners = new CopyOnWriteArrayList<ModelListener<P>>();
  private volatile StateModel<P> model;

  private final ModelListener<P> modelListener = new ModelListener<P>() {
    @Override
    public void modelChanged(Model<P> source, ChangeSet<P> changes) {
      fire(changes);
    }
  };

  public ParameterSlotImpl(ParameterSet<P> parameters) {
    this.parameters = parameters;
    this.model = new StateModelImpl<P>(parameters);
    model.addListener(modelListener);
  }

  @Override
  public void setModel(StateModel<P> newModel) {
    // Detaches from the old model before the swap so its later changes no longer reach this slot's
    // listeners.
    model.removeListener(modelListener);
    model = newModel;
    newModel.addListener(modelListener);
    // The new model may differ in any parameter, so listeners are told that all changed, and
    // iterating this set yields every parameter of the slot.
    fire(new ChangeSet<P>() {
      public boolean contains(Parameter<?, P> parameter) {
        return true;
      }

      public boolean containsAny(Parameter<?, P>... candidates) {
        return true;
      }

      public boolean isEmpty() {
        return false;
      }

      public Iterator<Parameter<?, P>> iterator() {
        return parameters.iterator();
      }
    });
  }

  @Override
  public StateModel<P> getModel() {
    return model;
  }

  @Override
  public <T> T get(Parameter<T, P> parameter) {
    return model.get(parameter);
  }

  @Override
  public void update(StateUpdate<P> update) {
    model.update(update);
  }

  @Override
  public void addListener(ModelListener<P> listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(ModelListener<P> listener) {
    listeners.remove(listener);
  }

  private void fire(ChangeSet<P> changes) {
    for (ModelListener<P> listener : listeners) {
      // Listeners see the slot, not the inner model, as the source.
      listener.modelChanged(this, changes);
    }
  }
}
