/*
 * Bridges the navigation model to a collaboration channel named "navigation". The constructor
 * registers a listener so that each model change is passed on through notifyChanged, and toBytes
 * then serializes the current location, magnification, z-level index, viewport size and rotation
 * into a protobuf message. Incoming bytes go the other way through dispatch, which parses the same
 * message type and hands a location, magnification, rotation and level tuple, plus the sender, to
 * the action dispatcher. destroy detaches the listener from the model.
 */
package com.quatetix.mscope.viewer.component.navigation;

import annotation.actions.AbstractSync;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.ChangeSet;
import annotation.actions.Tuple4;

import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.media.comm.service.ProtoConverter;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos;

/**
 * Synchronizes navigation state over a collaboration connection.
 */
class NavigationCollaborationSync extends AbstractSync
{
    private final Model<NavigationParameter> state;
    /**
     * Receives navigation requests from other participants, with tuple order location,
     * magnification, rotation, level.
     */
    private final ActionDispatcher<
        Tuple4<RelativeLocation, Double, Rotation, Integer>> consumer;

    NavigationCollaborationSync(
        Model<NavigationParameter> state,
        ActionDispatcher<Tuple4<RelativeLocation, Double, Rotation, Integer>>
            consumer
    )
    {
        this.state = state;
        this.consumer = consumer;

        // The listener field is already set here, because field initializers run before the
        // constructor body.
        state.addListener(observer);
    }

    @Override
    public void destroy()
    {
        // The listener is removed inside try so that superclass cleanup in finally still runs if
        // removal throws.
        try {
            state.removeListener(observer);
            observer = null;
        } finally {
            super.destroy();
        }
    }


    public byte[] toBytes()
    {
        // Magnification and level both come from the current pixel format; viewport size is sent
        // as well, but dispatch does not read it back.
        CollaborationProtos.CollaborationNavigationMsg msg =
            CollaborationProtos.CollaborationNavigationMsg.newBuilder()
                .setLocation(ProtoConverter.toLocationMsg(state.get(NavigationParameter.LOCATION)))
                .setMagnification(state.get(NavigationParameter.PIXEL_FORMAT).getRelativeMagnification())
                .setLevel(state.get(NavigationParameter.PIXEL_FORMAT).getZLevel().getIndex())
                .setViewportSize(ProtoConverter.toSizeMsg(state.get(NavigationParameter.VIEWPORT_SIZE)))
                .setRotation(((Rotation)state.get(NavigationParameter.ROTATION_KEY)).radians)
                .build();
        return msg.toByteArray();
    }


    public void dispatch(
        byte[] data,
        String from
    )
    {
        try {
            CollaborationProtos.CollaborationNavigationMsg msg =
                CollaborationProtos.CollaborationNavigationMsg.parseFrom(data);

            // Only location, magnification, rotation and level are forwarded, and the sender
            // string is passed through unchanged.
            consumer.dispatch(
                new Tuple4<RelativeLocation, Double, Rotation, Integer>(
                    ProtoConverter.fromLocationMsg(msg.getLocation()),
                    msg.getMagnification(),
                    Rotation.fromRadians(msg.getRotation()),
                    msg.getLevel()
                ),
                from
            );

        } catch (Exception e) {
            // Any failure, whether in parsing or inside the consumer, surfaces as an
            // IllegalArgumentException that wraps the cause.
            throw new IllegalArgumentException(e);
        }
    }


    public String getChannelName()
    {
        return "navigation";
    }


    /**
     * Forwards every model change, whatever keys the change set contains.
     */
    private ModelListener<NavigationParameter> observer =
        new ModelListener<NavigationParameter>() {
            @Override
            public void modelChanged(
                Model<NavigationParameter> model,
                ChangeSet<NavigationParameter> changes
            )
            {
                NavigationCollaborationSync.this.notifyChanged();
            }

        };

}
