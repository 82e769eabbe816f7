/*
 * Saves and restores navigation component state as a protobuf message and reports format version
 * 1. Encoding writes magnification, z-level index, location and rotation. While the pixel format
 * is still the default instance, encoding takes the first three from the INITIAL_* keys instead of
 * the live view. Decoding always writes back into the INITIAL_* keys plus the rotation key in one
 * state update, so a restored state lands in the starting-view keys rather than in LOCATION or
 * PIXEL_FORMAT.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.Model;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.PixelFormat;
import annotation.actions.StateModel;
import annotation.actions.VirtualImageBuilder;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.media.comm.service.ProtoConverter;
import com.quatetix.mscope.media.comm.service.navigation.NavigationProtos;
import com.quatetix.mscope.viewer.component.ComponentCodec;
import com.google.protobuf.InvalidProtocolBufferException;

/**
 * Encodes and decodes state of the navigation component to a protobuf message.
 */
class NavigationStateCodec implements ComponentCodec<NavigationParameter>
{
    @Override
    public int getVersion()
    {
        // Fixed version number of the encoded layout, returned through the ComponentCodec
        // contract.
        return 1;
    }


    @Override
    public byte[] encode(Model<NavigationParameter> state)
    {
        double magnification;
        int level;
        RelativeLocation location;

        PixelFormat magOverLevel = state.get(NavigationParameter.PIXEL_FORMAT);
        // This is a reference comparison, so only the exact DEFAULT_FORMAT object selects the
        // fallback branch; an equal but distinct format takes the live branch.
        if (magOverLevel != VirtualImageBuilder.DEFAULT_FORMAT) {
            magnification = magOverLevel.getRelativeMagnification();
            level = magOverLevel.getZLevel().getIndex();
            location = state.get(NavigationParameter.LOCATION);
        } else {
            // The casts assume these keys hold a Double, an Integer and a RelativeLocation;
            // otherwise a ClassCastException propagates out of encode.
            magnification = (Double)state.get(NavigationParameter.INITIAL_RMI_KEY);
            level = (Integer)state.get(NavigationParameter.INITIAL_ZLEVEL_INDEX_KEY);
            location = (RelativeLocation)state.get(NavigationParameter.INITIAL_CENTER_KEY);
        }

        NavigationProtos.MediaNavigationStateMsg encoded =
            NavigationProtos.MediaNavigationStateMsg.newBuilder()
                .setMagnification(magnification)
                .setLevel(level)
                .setLocation(ProtoConverter.toLocationMsg(location))
                .setRotation(((Rotation)state.get(NavigationParameter.ROTATION_KEY)).radians)
                .build();
        return encoded.toByteArray();
    }


    @Override
    public void decode(
        byte[] data,
        StateModel<NavigationParameter> state
    )
    {
        try {
            final NavigationProtos.MediaNavigationStateMsg msg =
                NavigationProtos.MediaNavigationStateMsg.parseFrom(data);
            // All four keys are written within a single update transaction.
            state.update(new StateUpdate<NavigationParameter>() {
                @Override
                public void apply(
                    StateTransaction<NavigationParameter> writer
                )
                {
                    writer.set(NavigationParameter.INITIAL_RMI_KEY, msg.getMagnification());
                    writer.set(NavigationParameter.INITIAL_ZLEVEL_INDEX_KEY, msg.getLevel());
                    writer.set(NavigationParameter.INITIAL_CENTER_KEY,
                        ProtoConverter.fromLocationMsg(msg.getLocation()));
                    writer.set(NavigationParameter.ROTATION_KEY, Rotation.fromRadians(msg.getRotation()));
                }

            });

        } catch (InvalidProtocolBufferException e) {
            // Malformed bytes are reported as an IllegalArgumentException wrapping the protobuf
            // error, and parsing fails before update, so nothing is written to the state.
            throw new IllegalArgumentException(e);
        }
    }

}
