package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.Model;
import annotation.actions.ModelInitializer;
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
        return 1;
    }


    @Override
    public byte[] encode(Model<NavigationParameter> state)
    {
        double magnification;
        int level;
        RelativeLocation location;

        PixelFormat magOverLevel = state.get(NavigationParameter.PIXEL_FORMAT);
        if (magOverLevel != VirtualImageBuilder.NO_STATE) {
            magnification = magOverLevel.getMagnification();
            level = magOverLevel.getLevel().getIndex();
            location = state.get(NavigationParameter.LOCATION);
        } else {
            magnification = (Double)state.get(NavigationParameter.STORED_MAGNIFICATION);
            level = (Integer)state.get(NavigationParameter.STORED_LEVEL);
            location = (RelativeLocation)state.get(NavigationParameter.STORED_LOCATION);
        }

        NavigationProtos.MediaNavigationStateMsg encoded =
            NavigationProtos.MediaNavigationStateMsg.newBuilder()
                .setMagnification(magnification)
                .setLevel(level)
                .setLocation(ProtoConverter.toLocationMsg(location))
                .setRotation(((Rotation)state.get(NavigationParameter.ROTATION)).radians)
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
            state.initialize(new ModelInitializer<NavigationParameter>() {
                @Override
                public void initialize(
                    StateTransaction<NavigationParameter> writer
                )
                {
                    writer.set(NavigationParameter.STORED_MAGNIFICATION, msg.getMagnification());
                    writer.set(NavigationParameter.STORED_LEVEL, msg.getLevel());
                    writer.set(NavigationParameter.STORED_LOCATION,
                        ProtoConverter.fromLocationMsg(msg.getLocation()));
                    writer.set(NavigationParameter.ROTATION, Rotation.fromRadians(msg.getRotation()));
                }

            });

        } catch (InvalidProtocolBufferException e) {
            throw new IllegalArgumentException(e);
        }
    }

}
