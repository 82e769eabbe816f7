/*
 * Adapts an attribute model for observers. It registers itself on the model when constructed and
 * turns every model change into one CHANGED event for its own observers. It also answers read-only
 * queries: the entries held under a given pair parameter, and whether a named attribute may be
 * edited. destroy detaches it from the model again.
 */
package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.ChangeSet;
import annotation.actions.PairParameter;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Pair;

import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import annotation.actions.ModelObserverBase;
import com.quatetix.mscope.commonviewer.common.view.ModelObserver;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;

class AttributeModelListener extends ModelObserverBase<ModelObserver> implements ModelListener<AttributeParameter> {

  private final Model<AttributeParameter> model;

  public AttributeModelListener(Model<AttributeParameter> model) {
    super(SwingThreads.isSwingEnabled() ? ModelObserver.SWING_THREAD : ModelObserver.DIRECT);
    this.model = model;
    // Registration happens in the constructor, so changes reach this listener from creation onward
    // until destroy is called.
    model.addListener(this);
  }

  @Override
  public void destroy() {
    try {
      // The try/finally makes the base observer cleanup run even if removing the listener from the
      // model throws.
      this.model.removeListener(this);
    } finally {
      super.destroy();
    }
  }

  Iterable<? extends Pair<String,String>> queryValues(PairParameter<String, String, AttributeParameter> attributeContainer) {
    // The raw cast hands the model's result back as pairs without any element type check at this
    // point.
    return (Iterable) model.get(attributeContainer);
  }

  boolean isEditable(String attribute, PairParameter<String, String, AttributeParameter> attributeContainer) {
    // The current value is read from the mscope attributes entry no matter which container was
    // passed in.
    String value = (String) model.getEntry(AttributeParameter.mscopeAttributesParam, attribute);
    // An attribute is editable only when three things hold: the container is the mscope attributes
    // parameter, the name is in the writable set, and the value is null or has no semicolon. For
    // example, a writable attribute holding "a;b" is not editable.
    return attributeContainer == AttributeParameter.mscopeAttributesParam &&
            model.contains(AttributeParameter.writableMscopeAttributesParam, attribute) &&
            (value == null || !value.contains(";"));
  }

  @Override
  public void modelChanged(Model<AttributeParameter> model,
                           ChangeSet<AttributeParameter> changes) {
    // The change set is ignored, so a change of any size produces exactly one CHANGED event.
    fireModelChanged(NewModelChangeEventType.CHANGED);
  }
}
