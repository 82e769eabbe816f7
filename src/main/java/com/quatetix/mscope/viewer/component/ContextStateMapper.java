/*
 * Adapts the owner's toContextState to the untyped Mapper interface: the Object overload casts its
 * input to ContextKey and hands it to the typed overload, which asks the owner.
 */
package com.quatetix.mscope.viewer.component;

import actions.StateNode;

import com.quatetix.mscope.common.Mapper;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;

class ContextStateMapper implements Mapper {
    final ComponentImpl owner;

    ContextStateMapper(ComponentImpl owner) {
        this.owner = owner;
    }

    public StateNode apply(ContextKey input) {
        return owner.toContextState(input);
    }

    @Override
    public Object apply(Object input) {
        return apply((ContextKey) input);
    }
}
