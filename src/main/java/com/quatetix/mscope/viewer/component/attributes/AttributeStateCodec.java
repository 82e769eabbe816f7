/*
 * Serializes the attribute overlay display state to and from a protobuf message. encode reads the
 * show-overlay flag and the overlay attribute names from the model and writes them to a message.
 * decode parses the bytes and writes both values back through one state update. Malformed bytes
 * surface as an IllegalArgumentException.
 */
package com.quatetix.mscope.viewer.component.attributes;

import annotation.actions.Model;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.StateModel;

import com.quatetix.mscope.media.comm.service.attributes.AttributesProtos;
import com.quatetix.mscope.viewer.component.ComponentCodec;
import com.google.protobuf.InvalidProtocolBufferException;

public class AttributeStateCodec implements ComponentCodec<AttributeStateParameter> {

  @Override
  public int getVersion() {
    // Reported as the format version of the bytes that encode writes and decode reads.
    return 1;
  }

  @Override
  public byte[] encode(Model<AttributeStateParameter> model) {
    AttributesProtos.AttributeStateMsg.Builder msgBuilder =
        AttributesProtos.AttributeStateMsg.newBuilder();

    // boolean type
    msgBuilder.setShowOverlay(model.get(AttributeStateParameter.showOverlayParam));

    // for each String entry in the collection
    for (String s : model.get(AttributeStateParameter.overlayAttributesParam)) {
      // Names are appended in iteration order, and protobuf keeps repeated-field order, so decode
      // gets back the same sequence.
      msgBuilder.addOverlayAttribute(s);
    }

    return msgBuilder.build().toByteArray();
  }

  @Override
  public void decode(byte[] bytes, StateModel<AttributeStateParameter> stateModel) {
    try {
      final AttributesProtos.AttributeStateMsg msg = AttributesProtos.AttributeStateMsg.parseFrom(bytes);

      stateModel.update(new StateUpdate<AttributeStateParameter>() {
        @Override
        public void apply(StateTransaction<AttributeStateParameter> building) {
          // A message with no overlay attributes gives an empty list here, so decode replaces any
          // earlier list with an empty one rather than keeping it.
          building.set(AttributeStateParameter.overlayAttributesParam, msg.getOverlayAttributeList());
          building.set(AttributeStateParameter.showOverlayParam, msg.getShowOverlay());
        }
      });
    } catch (InvalidProtocolBufferException ipbex) {
      // decode declares no checked exception, so parse failures are rethrown unchecked with the
      // protobuf error as the cause.
      throw new IllegalArgumentException(ipbex);
    }
  }
}
