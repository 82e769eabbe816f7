/*
 * Turns a MediaModel into a StateNode for the untyped Mapper interface by casting the Object input
 * and delegating to the owner's toDisplayModel.
 */
package com.quatetix.mscope.viewer.component;

import actions.MediaModel;
import actions.StateNode;

import com.quatetix.mscope.common.Mapper;

class DisplayModelMapper implements Mapper {
    final ComponentImpl owner;

    DisplayModelMapper(ComponentImpl owner) {
        this.owner = owner;
    }

    public StateNode apply(MediaModel input) {
        return owner.toDisplayModel(input);
    }

    @Override
    public Object apply(Object input) {
        return apply((MediaModel) input);
    }
}
