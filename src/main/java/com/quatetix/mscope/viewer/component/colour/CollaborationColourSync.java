/*
 * Keeps the six colour parameters in step between collaborators over a channel named "colour". Any
 * change to the local model calls notifyChanged, after which toBytes packs the current contrast,
 * brightness, gamma and red, green and blue gains into a protobuf message. Incoming bytes go
 * through dispatch, which unpacks them and sends each value through the action dispatcher for its
 * key, tagged with the sender's name, rather than writing the model directly. The constructor
 * attaches the listener, and destroy must be called to remove it.
 */
package com.quatetix.mscope.viewer.component.colour;

import annotation.actions.ActionSet;
import annotation.actions.ChangeSet;
import annotation.actions.AbstractSync;
import annotation.actions.Model;
import annotation.actions.ModelListener;

import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos;
import com.google.protobuf.InvalidProtocolBufferException;

class CollaborationColourSync extends AbstractSync
{
  /**
   * Field initialisers run before the constructor body, so this is already non-null when the
   * constructor registers it. It reacts to every change set, whichever parameter changed.
   */
  private ModelListener<ColourParameter> listener = new ModelListener<ColourParameter>()
  {
    @Override
    public void modelChanged(Model<ColourParameter> mediaSetModel, ChangeSet<ColourParameter> changeSet)
    {
      CollaborationColourSync.this.notifyChanged();
    }
  };

  private final Model<ColourParameter> parameters;
  private final ActionSet<ColourAction> actionSet;

  CollaborationColourSync(Model<ColourParameter> parameters, ActionSet<ColourAction> actionSet)
  {
    this.parameters = parameters;
    this.actionSet = actionSet;
    parameters.addListener(listener);
  }

  @Override
  public void destroy()
  {
    // super.destroy sits in the finally block so the base class is still torn down if removing the
    // listener throws.
    try
    {
      parameters.removeListener(listener);
      listener = null;
    }
    finally
    {
      super.destroy();
    }
  }

  @Override
  public String getChannelName()
  {
    return "colour";
  }

  @Override
  public byte[] toBytes()
  {
    CollaborationProtos.CollaborationColourMsg msg = CollaborationProtos.CollaborationColourMsg.newBuilder()
      .setContrast(parameters.get(ColourParameter.contrast))
      .setBrightness(parameters.get(ColourParameter.brightness))
      .setGamma(parameters.get(ColourParameter.gamma))
      .setRed(parameters.get(ColourParameter.rgbRed))
      .setGreen(parameters.get(ColourParameter.rgbGreen))
      .setBlue(parameters.get(ColourParameter.rgbBlue))
      .build();
    return msg.toByteArray();
  }

  @Override
  public void dispatch(final byte[] data, final String collaboratorName)
  {
    try
    {
      // Malformed input fails here, before any value is dispatched, and is rethrown as
      // IllegalArgumentException.
      final CollaborationProtos.CollaborationColourMsg msg = CollaborationProtos.CollaborationColourMsg.parseFrom(data);

      // Values go out in the order contrast, brightness, gamma, red, green, blue. Each one takes
      // the same action path the matching local slider uses.
      actionSet.getDispatcher(ColourAction.contrastAction).dispatch(msg.getContrast(), collaboratorName);
      actionSet.getDispatcher(ColourAction.brightnessAction).dispatch(msg.getBrightness(), collaboratorName);
      actionSet.getDispatcher(ColourAction.gammaAction).dispatch(msg.getGamma(), collaboratorName);
      actionSet.getDispatcher(ColourAction.rgbRedAction).dispatch(msg.getRed(), collaboratorName);
      actionSet.getDispatcher(ColourAction.rgbGreenAction).dispatch(msg.getGreen(), collaboratorName);
      actionSet.getDispatcher(ColourAction.rgbBlueAction).dispatch(msg.getBlue(), collaboratorName);
    }
    catch (InvalidProtocolBufferException ex)
    {
      throw new IllegalArgumentException(ex);
    }
  }
}
