/*
 * Encodes the global navigation state as a protobuf message at codec version 1, carrying only the
 * microscope-mode flag. Decoding parses the bytes and writes that flag into the target model in a
 * single update. Bytes that fail to parse are rethrown as IllegalArgumentException with the parse
 * error as cause, before the target is touched.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.Model;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.StateModel;

import com.quatetix.mscope.media.comm.service.navigation.NavigationProtos;
import com.quatetix.mscope.viewer.component.ComponentCodec;
import com.google.protobuf.InvalidProtocolBufferException;

class NavigationStateSerializer implements ComponentCodec<GlobalNavigationParameter> {
    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public byte[] encode(Model<GlobalNavigationParameter> source) {
        NavigationProtos.GlobalNavigationStateMsg.Builder builder =
                NavigationProtos.GlobalNavigationStateMsg.newBuilder();
        // Only microscopeMode is written, so any other global parameter is absent from the encoded
        // bytes.
        builder.setMicroscopeMode(source.get(GlobalNavigationParameter.microscopeMode));
        return builder.build().toByteArray();
    }

    @Override
    public void decode(byte[] data, final StateModel<GlobalNavigationParameter> target) {
        final NavigationProtos.GlobalNavigationStateMsg msg;
        try {
            msg = NavigationProtos.GlobalNavigationStateMsg.parseFrom(data);
        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException(e);
        }
        target.update(new StateUpdate<GlobalNavigationParameter>() {

            @Override
            public void apply(StateTransaction<GlobalNavigationParameter> updateTarget) {
                updateTarget.set(GlobalNavigationParameter.microscopeMode,
                    msg.getMicroscopeMode());
            }
        });
    }
}
