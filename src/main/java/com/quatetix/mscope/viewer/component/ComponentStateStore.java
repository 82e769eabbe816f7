/*
 * Declares access to a component's stored state models: per-media edition state, a single
 * app-state model, per-display state, and state per media-display pair. It offers getters keyed by
 * media or display, setters for the edition and media-display groups that take a model, and
 * ModelStore writers keyed by display.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.MediaKey;
import annotation.actions.Model;
import annotation.actions.ModelStore;
import annotation.actions.StateModel;

import com.quatetix.mscope.commonviewer.common.basic.ContextKey;

public interface ComponentStateStore<EDP extends Enum<EDP>, ASDP extends Enum<ASDP>, MASDP extends Enum<MASDP>, DSDP extends Enum<DSDP>, MDSDP extends Enum<MDSDP>> {

  StateModel<EDP> getEditionState(MediaKey key);

  void setEditionState(Model<EDP> state);

  ModelStore<ContextKey, Model<EDP>> getEditionWriter();

  StateModel<ASDP> getAppStateStore();

  StateModel<DSDP> getDisplayState(ContextKey key);

  ModelStore<ContextKey, Model<DSDP>> getDisplayWriter();

  StateModel<MDSDP> getMediaDisplayState(MediaKey key, ContextKey display);

  void setMediaDisplayState(Model<MDSDP> state);

  ModelStore<ContextKey, Model<MDSDP>> getMediaDisplayWriter();

}
