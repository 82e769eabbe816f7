/*
 * Saves and restores the six colour parameters as a ColorMediaDisplayStateMsg protobuf at codec
 * version 1. encode reads each value from the model. decode parses the bytes, then writes all six
 * back in a single state update.
 */
package com.quatetix.mscope.viewer.component.colour;

import annotation.actions.Model;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.StateModel;

import com.quatetix.mscope.media.comm.service.colour.ColourProtos;
import com.quatetix.mscope.viewer.component.ComponentCodec;
import com.google.protobuf.InvalidProtocolBufferException;

class ColourStateCodec implements ComponentCodec<ColourParameter>
{
  @Override
  public int getVersion()
  {
    return 1;
  }

  @Override
  public byte[] encode(final Model<ColourParameter> mediaSet)
  {
    return ColourProtos.ColorMediaDisplayStateMsg.newBuilder()
      .setBrightness(mediaSet.get(ColourParameter.brightness))
      .setContrast(mediaSet.get(ColourParameter.contrast))
      .setGamma(mediaSet.get(ColourParameter.gamma))
      .setRed(mediaSet.get(ColourParameter.rgbRed))
      .setGreen(mediaSet.get(ColourParameter.rgbGreen))
      .setBlue(mediaSet.get(ColourParameter.rgbBlue))
      .build().toByteArray();
  }

  @Override
  public void decode(final byte[] input, final StateModel<ColourParameter> mediaSet)
  {
    try
    {
      // Parsing happens before the update, so malformed input raises IllegalArgumentException and
      // leaves the model unchanged.
      final ColourProtos.ColorMediaDisplayStateMsg msg = ColourProtos.ColorMediaDisplayStateMsg.parseFrom(input);
      // All six values go into one transaction, not six separate updates.
      mediaSet.update(new StateUpdate<ColourParameter>()
      {
        @Override
        public void apply(StateTransaction<ColourParameter> paramUpdate)
        {
          // A field missing from the message comes back as its protobuf default and is written to
          // the model as that default.
          paramUpdate.set(ColourParameter.brightness, msg.getBrightness());
          paramUpdate.set(ColourParameter.contrast, msg.getContrast());
          paramUpdate.set(ColourParameter.gamma, msg.getGamma());
          paramUpdate.set(ColourParameter.rgbRed, msg.getRed());
          paramUpdate.set(ColourParameter.rgbGreen, msg.getGreen());
          paramUpdate.set(ColourParameter.rgbBlue, msg.getBlue());
        }
      });
    }
    catch (InvalidProtocolBufferException ex)
    {
      throw new IllegalArgumentException(ex);
    }
  }
}
