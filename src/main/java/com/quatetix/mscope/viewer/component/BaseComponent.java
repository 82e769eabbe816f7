package com.quatetix.mscope.viewer.component;

import actions.MediaModel;

import annotation.actions.StateModel;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.StateCallback;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;

import core.ScopedValue;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The base of the parts of a component (for a window, for an image view): it keeps the resources registered with it,
 * and binds the part's data models to the contexts it works in.
 */
public abstract class BaseComponent<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>,
    DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> extends ButtonRegistry {

  /**
   * Keeps a model bound to a context while the binding lasts; with a channel, the context shows it there too.
   */
  protected static class ModelBinder<M> {
    private final Map<ContextKey, M> bound = new ConcurrentHashMap<ContextKey, M>();
    private final ScopedValue<ContextKey, ? super M> channel;

    public ModelBinder() {
      this(null);
    }

    public ModelBinder(ScopedValue<ContextKey, ? super M> channel) {
      this.channel = channel;
    }

    public Overlay bind(final ContextKey context, M model) {
      bound.put(context, model);
      final Overlay shown = channel != null ? channel.bind(context, model) : Overlay.EMPTY;
      return new Overlay() {
        @Override
        public void dispose() {
          shown.dispose();
          bound.remove(context);
        }
      };
    }

    public M get(ContextKey context) {
      return bound.get(context);
    }

    /** Calls back with each context and the model bound to it. */
    public void forEach(StateCallback<ContextKey, ? super M> callback) {
      for (Map.Entry<ContextKey, M> entry : bound.entrySet()) {
        callback.accept(entry.getKey(), entry.getValue());
      }
    }
  }

  private final ModelBinder<StateModel<EDP>> entities = new ModelBinder<StateModel<EDP>>();
  private final ModelBinder<StateModel<DSDP>> slides = new ModelBinder<StateModel<DSDP>>();
  private final ModelBinder<StateModel<MDSDP>> mediaSets = new ModelBinder<StateModel<MDSDP>>();

  protected ModelBinder<StateModel<EDP>> entityBinder() {
    return entities;
  }

  protected ModelBinder<StateModel<DSDP>> slideBinder() {
    return slides;
  }

  protected ModelBinder<StateModel<MDSDP>> mediaSetBinder() {
    return mediaSets;
  }

  /**
   * Puts the part back into its first state; a part keeps no state of its own by default.
   */
  public void reset() {
  }

  /**
   * Shows the current state again; a part shows nothing of its own by default.
   */
  public void refresh() {
  }

  /**
   * Makes the model of the slide display state; a part with such a state makes it here.
   */
  protected StateModel<DSDP> createSlideModel(ContextKey host) {
    throw new UnsupportedOperationException("The component keeps no slide display state for " + host);
  }

  /** The values of the entity parameters the media's model holds. */
  protected Map<EDP, Object> getEntityParameters(MediaModel model) {
    return Collections.emptyMap();
  }

  /** The values of the media set parameters the media's model holds for the context. */
  protected Map<MDSDP, Object> getMediaSetParameters(MediaModel model, ContextKey host) {
    return Collections.emptyMap();
  }

  /** Keeps the media set parameters of the media that is closed. */
  protected void saveMediaSetParameters(Map<MDSDP, Object> values) {
  }

  /** Keeps the entity parameters of the media that is closed. */
  protected void saveEntityParameters(Map<EDP, Object> values) {
  }
}
