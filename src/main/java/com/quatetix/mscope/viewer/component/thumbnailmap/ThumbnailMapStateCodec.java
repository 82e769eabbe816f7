/*
 * Saves and restores the thumbnail map's scaling and visibility parameters as a protobuf
 * ThumbnailStateMessage. encode reads both values from the model, and decode parses the bytes and
 * writes both values back.
 */
package com.quatetix.mscope.viewer.component.thumbnailmap;

import annotation.actions.Model;
import annotation.actions.StateModel;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;

import com.quatetix.mscope.media.comm.service.thumbnail.ThumbnailProtos;
import com.quatetix.mscope.viewer.component.ComponentCodec;
import com.google.protobuf.InvalidProtocolBufferException;

class ThumbnailMapStateCodec implements ComponentCodec<ThumbnailMapParameter>
{
    @Override
    public int getVersion()
    {
        return 1;
    }

    @Override
    public byte[] encode(Model<ThumbnailMapParameter> parameterModel)
    {
        return ThumbnailProtos.ThumbnailStateMessage.newBuilder()
                        .setScaling(parameterModel.get(ThumbnailMapParameter.scalingParameter))
                        .setVisible(parameterModel.get(ThumbnailMapParameter.visibleParameter))
                        .build()
                        .toByteArray();
    }

    @Override
    public void decode(final byte[] display, StateModel<ThumbnailMapParameter> stateModel)
    {
        try
        {
            final ThumbnailProtos.ThumbnailStateMessage message = ThumbnailProtos.ThumbnailStateMessage.parseFrom(display);
            stateModel.update(new StateUpdate<ThumbnailMapParameter>()
            {
                @Override public void apply(StateTransaction<ThumbnailMapParameter> proposedState)
                {
                    proposedState.set(ThumbnailMapParameter.scalingParameter, message.getScaling());
                    proposedState.set(ThumbnailMapParameter.visibleParameter, message.getVisible());
                }
            });
        }
        catch (InvalidProtocolBufferException ex)
        {
            // A parse failure becomes an unchecked IllegalArgumentException, because decode
            // declares no checked exception.
            throw new IllegalArgumentException(ex);
        }
    }
}
