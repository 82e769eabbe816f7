package com.quatetix.mscope.viewer.component.colour;

import framework.ActionLookup;
import annotation.actions.ChangeSet;
import framework.CollaborationSync;
import annotation.actions.Model;
import annotation.actions.ModelListener;

import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos;
import com.google.protobuf.InvalidProtocolBufferException;

class CollaborationColourSync extends CollaborationSync
{
  private ModelListener<ColourParameter> listener = new ModelListener<ColourParameter>()
  {
    @Override
    public void modelChanged(Model<ColourParameter> mediaSetModel, ChangeSet<ColourParameter> changeSet)
    {
      CollaborationColourSync.this.publishState();
    }
  };

  private final Model<ColourParameter> parameters;
  private final ActionLookup<ColourAction> actionSet;

  CollaborationColourSync(Model<ColourParameter> parameters, ActionLookup<ColourAction> actionSet)
  {
    this.parameters = parameters;
    this.actionSet = actionSet;
    parameters.addListener(listener);
  }

  @Override
  public void destroy()
  {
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
  public String getSyncKey()
  {
    return "colour";
  }

  @Override
  public byte[] toBytes()
  {
    CollaborationProtos.CollaborationColourMsg msg = CollaborationProtos.CollaborationColourMsg.newBuilder()
      .setContrast(parameters.getValue(ColourParameter.contrast))
      .setBrightness(parameters.getValue(ColourParameter.brightness))
      .setGamma(parameters.getValue(ColourParameter.gamma))
      .setRed(parameters.getValue(ColourParameter.rgbRed))
      .setGreen(parameters.getValue(ColourParameter.rgbGreen))
      .setBlue(parameters.getValue(ColourParameter.rgbBlue))
      .build();
    return msg.toByteArray();
  }

  @Override
  public void applyState(final byte[] data, final String collaboratorName)
  {
    try
    {
      final CollaborationProtos.CollaborationColourMsg msg = CollaborationProtos.CollaborationColourMsg.parseFrom(data);

      actionSet.lookupParam(ColourAction.contrastAction).perform(msg.getContrast(), collaboratorName);
      actionSet.lookupParam(ColourAction.brightnessAction).perform(msg.getBrightness(), collaboratorName);
      actionSet.lookupParam(ColourAction.gammaAction).perform(msg.getGamma(), collaboratorName);
      actionSet.lookupParam(ColourAction.rgbRedAction).perform(msg.getRed(), collaboratorName);
      actionSet.lookupParam(ColourAction.rgbGreenAction).perform(msg.getGreen(), collaboratorName);
      actionSet.lookupParam(ColourAction.rgbBlueAction).perform(msg.getBlue(), collaboratorName);
    }
    catch (InvalidProtocolBufferException ex)
    {
      throw new IllegalArgumentException(ex);
    }
  }
}
