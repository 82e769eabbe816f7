/*
 * Persists a stack's parameters as version 1. encode turns the current slide key into protobuf
 * bytes with ProtoConverter, and decode parses such bytes and writes the key back in a single
 * state update. This is the same byte format MediaSetBinding sends and receives.
 */
package com.quatetix.mscope.viewer.component.mediastack;

import actions.EntryKey;

import annotation.actions.Model;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.StateModel;

import com.quatetix.mscope.media.comm.service.ProtoConverter;
import com.quatetix.mscope.viewer.component.ComponentCodec;

class MediaStackSerializer implements ComponentCodec<MediaStackParameter> {

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public byte[] encode(Model<MediaStackParameter> model) {
        return ProtoConverter.toProto(model.get(MediaStackParameter.currentSlideKey)).toByteArray();
    }

    @Override
    public void decode(byte[] bytes, StateModel<MediaStackParameter> state) {
        // Parsed before the update begins; the final local lets the anonymous update capture it.
        final EntryKey message = ProtoConverter.parse(bytes);
        state.update(new StateUpdate<MediaStackParameter>() {

            @Override
            public void apply(StateTransaction<MediaStackParameter> writer) {
                writer.set(MediaStackParameter.currentSlideKey, message);
            }
        });
    }

}
