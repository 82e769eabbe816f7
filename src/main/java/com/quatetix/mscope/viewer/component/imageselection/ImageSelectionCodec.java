/*
 * Converts the image selection state model to and from a protobuf ImageSelectionMsg. encode walks
 * the channel order and writes one ChannelMsg per channel with its active flag and its gain, level
 * and offset, filling missing values with 1.0, 0 and 0.0. decode parses the bytes and rebuilds the
 * order, the active set and the per-channel maps inside a single state update. Both sides use the
 * same defaults, so a round trip keeps absent values at their defaults.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import annotation.actions.Model;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.StateModel;

import com.quatetix.mscope.media.comm.service.imageselection.ImageSelectionProtos.ChannelMsg;
import com.quatetix.mscope.media.comm.service.imageselection.ImageSelectionProtos.ImageSelectionMsg;
import com.quatetix.mscope.viewer.component.ComponentCodec;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;

/**
 * A codec for serializing state of component of the Image Selection to bytes and applying it back
 * from bytes to a state model.
 */
public class ImageSelectionCodec implements ComponentCodec<ImageSelectionParameter> {

  @Override
  public int getVersion() {
    // Fixed at 1 for the message layout that encode writes and decode reads.
    return 1;
  }

  @Override
  public byte[] encode(Model<ImageSelectionParameter> parameters) {
    ImageSelectionMsg.Builder builder = ImageSelectionMsg.newBuilder();

    // Only channels in the order list are written, so an active channel missing from the order is
    // dropped; message order follows the order list.
    for (Integer channel : parameters.get(ImageSelectionParameter.orderParameter)) {
      Double gain = parameters.getEntry(ImageSelectionParameter.opacitiesParameter, channel);
      Integer level = parameters.getEntry(ImageSelectionParameter.brightnessesParameter, channel);
      Double offset = parameters.getEntry(ImageSelectionParameter.contrastsParameter, channel);
      builder.addChannels(ChannelMsg.newBuilder().setChannel(channel)
          .setActive(parameters.contains(ImageSelectionParameter.activeParameter, channel))
          .setGain(gain != null ? gain : 1.0).setLevel(level != null ? level : 0)
          .setOffset(offset != null ? offset : 0.0));
    }

    return builder.build().toByteArray();
  }

  @Override
  public void decode(byte[] data, final StateModel<ImageSelectionParameter> parameters) {
    try {
      final ImageSelectionMsg msg = ImageSelectionMsg.parseFrom(data);
      // Order, active set and per-channel values are applied in one transaction, so listeners see
      // the decoded state as a whole.
      parameters.update(new StateUpdate<ImageSelectionParameter>() {
        @Override
        public void apply(StateTransaction<ImageSelectionParameter> t) {
          List<Integer> order = new LinkedList<Integer>();
          List<Integer> active = new LinkedList<Integer>();
          for (ChannelMsg channel : msg.getChannelsList()) {
            order.add(channel.getChannel());
            // The active list keeps the channels in the order they appear in the message.
            if (channel.getActive()) {
              active.add(channel.getChannel());
            }
          }
          t.set(ImageSelectionParameter.orderParameter, order);
          t.set(ImageSelectionParameter.activeParameter, active);

          for (ChannelMsg channel : msg.getChannelsList()) {
            int key = channel.getChannel();
            t.put(ImageSelectionParameter.opacitiesParameter, key,
                channel.hasGain() ? channel.getGain() : 1.0);
            t.put(ImageSelectionParameter.brightnessesParameter, key,
                channel.hasLevel() ? channel.getLevel() : 0);
            t.put(ImageSelectionParameter.contrastsParameter, key,
                channel.hasOffset() ? channel.getOffset() : 0.0);
          }
        }
      });
    } catch (InvalidProtocolBufferException e) {
      // Parsing happens before update is called, so malformed bytes raise an
      // IllegalArgumentException that wraps the parse error and the model is not changed.
      throw new IllegalArgumentException(e);
    }
  }

}
