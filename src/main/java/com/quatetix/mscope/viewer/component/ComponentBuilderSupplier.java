/*
 * Supplies a binding for the package-visible parameters field: ActiveBinding when the set reports
 * itself active, PassiveBinding otherwise. The field must be assigned before get or create is
 * called, because create calls isActive on it.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.ActiveBinding;
import annotation.actions.Binding;
import annotation.actions.ParameterSet;
import annotation.actions.PassiveBinding;
import annotation.actions.ValueSupplier;

class ComponentBuilderSupplier implements ValueSupplier {
  ParameterSet parameters;

  public Binding create() {
    if (parameters.isActive()) {
      return new ActiveBinding(parameters);
    } else {
      return new PassiveBinding(parameters);
    }
  }

  @Override
  public Object get() {
    return create();
  }
}
