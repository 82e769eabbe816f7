package actions;

import annotation.actions.Lookup;
import annotation.actions.Model;
import annotation.actions.ParameterSet;
import annotation.actions.SlideLoadable;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.Disposable;

import java.util.HashMap;
import java.util.Map;

/**
 * A state model of the parameters per key (a media, say), made on the first acquisition of the key; the models
 * stay until the map is disposed, so that a key acquired again finds its state as it was left.
 *
 * @param <K> the keys
 * @param <P> enum of the parameters
 */
public class ParameterMapFactory<K, P> implements Lookup<K, StateModel<P>>, Disposable {
  private final ParameterSet<P> parameters;
  private final Map<K, SlideLoadable<K, ParameterMapModel<P>, Model<P>, StateModel<P>>> models =
      new HashMap<K, SlideLoadable<K, ParameterMapModel<P>, Model<P>, StateModel<P>>>();

  public ParameterMapFactory(ParameterSet<P> parameters) {
    this.parameters = parameters;
  }

  /** Makes the model of a key. */
  @SuppressWarnings({"unchecked", "rawtypes"})
  public SlideLoadable<K, ParameterMapModel<P>, Model<P>, StateModel<P>> create(Object key) {
    return (SlideLoadable) new ParameterMapModel<P>(parameters);
  }

  @Override
  @SuppressWarnings("unchecked")
  public synchronized StateModel<P> acquire(K key) {
    SlideLoadable<K, ParameterMapModel<P>, Model<P>, StateModel<P>> model = models.get(key);
    if (model == null) {
      model = create(key);
      models.put(key, model);
    }
    return (StateModel<P>) model.getSlideObject();
  }

  /** The model stays for the key: a state released is found again. */
  @Override
  public void release(StateModel<P> model) {
  }

  @Override
  public synchronized void destroy() {
    for (SlideLoadable<K, ParameterMapModel<P>, Model<P>, StateModel<P>> model : models.values()) {
      model.destroy();
    }
    models.clear();
  }
}
