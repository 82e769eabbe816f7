/*
 * Passes each StateNode through the owner's transform, with the Object overload casting its input
 * for the untyped Mapper interface.
 */
package com.quatetix.mscope.viewer.component;

import actions.StateNode;

import com.quatetix.mscope.common.Mapper;

class StateTransformMapper implements Mapper {
    final ComponentImpl owner;

    StateTransformMapper(ComponentImpl owner) {
        this.owner = owner;
    }

    public StateNode apply(StateNode input) {
        return owner.transform(input);
    }

    @Override
    public Object apply(Object input) {
        return apply((StateNode) input);
    }
}
