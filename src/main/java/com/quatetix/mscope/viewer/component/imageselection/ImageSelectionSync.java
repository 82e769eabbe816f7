/*
 * Synchronizes image selection parameters between collaboration participants. toBytes snapshots
 * the model into a CollaborationMultiSegmentMsg holding the channel order, the active channels,
 * and per-channel gain, level and offset lists aligned with the order. dispatch parses such bytes
 * and replays them as actions through dispatchers taken from the action set. A model listener
 * calls notifyChanged so the base synchronizer learns of local changes; destroy removes that
 * listener.
 */
package com.quatetix.mscope.viewer.component.imageselection;

import annotation.actions.AbstractSync;
import annotation.actions.ActionSet;
import annotation.actions.ChangeSet;
import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.Pair;

import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationMultiSegmentMsg;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.LinkedList;
import java.util.List;

/** Collaboration Synchronizer for Image Selection Parameters. */
public class ImageSelectionSync extends AbstractSync {

  /** Interface to bound parameters defining selection state. */
  private final Model<ImageSelectionParameter> parameters;

  /** Interface to the action dispatcher for active channels. */
  private final ActionDispatcher<Iterable<Integer>> orderedChannels;

  /** Interface to the action dispatcher for channel order. */
  private final ActionDispatcher<Iterable<Integer>> channels;

  /** Interface to the action dispatcher for gains. */
  private final ActionDispatcher<Pair<Integer, Double>> gains;

  /** Interface to the action dispatcher for levels. */
  private final ActionDispatcher<Pair<Integer, Integer>> levels;

  /** Interface to the action dispatcher for offsets. */
  private final ActionDispatcher<Pair<Integer, Double>> offsets;

  /** Listens for parameter changes. */
  private ModelListener<ImageSelectionParameter> parameterListener =
      new ModelListener<ImageSelectionParameter>() {
        @Override
        public void modelChanged(Model<ImageSelectionParameter> parameters,
            ChangeSet<ImageSelectionParameter> changes) {
          // Any change to the model, whatever its change set, triggers notification.
          notifyChanged();
        }
      };

  /**
   * Construct the Image Selection Synchronizer.
   * 
   * @param currentSlideParams bound model parameters for image selection state
   * @param actionSet set of actions used for image selection synchronization
   */
  public ImageSelectionSync(Model<ImageSelectionParameter> currentSlideParams,
      ActionSet<ImageSelectionAction> actionSet) {
    this.parameters = currentSlideParams;
    // The active-channel dispatcher is stored in orderedChannels and the order dispatcher in
    // channels; dispatch relies on this pairing.
    this.orderedChannels = actionSet.getDispatcher(ImageSelectionAction.activeImagesParameter);
    this.channels = actionSet.getDispatcher(ImageSelectionAction.orderParameter);
    this.gains = actionSet.getDispatcher(ImageSelectionAction.opacityParameter);
    this.levels = actionSet.getDispatcher(ImageSelectionAction.brightnessParameter);
    this.offsets = actionSet.getDispatcher(ImageSelectionAction.contrastParameter);
    currentSlideParams.addListener(parameterListener);
  }

  @Override
  public void destroy() {
    try {
      parameters.removeListener(parameterListener);
      parameterListener = null;
    } finally {
      super.destroy();
    }
  }

  public byte[] toBytes() {
    // Both are copied into lists so they can be handed to the builder, and order.size can set the
    // count.
    List<Integer> active =
        CollectionUtils.toList(parameters.get(ImageSelectionParameter.activeParameter));
    List<Integer> order =
        CollectionUtils.toList(parameters.get(ImageSelectionParameter.orderParameter));
    List<Double> gainList = new LinkedList<Double>();
    List<Integer> levelList = new LinkedList<Integer>();
    List<Double> offsetList = new LinkedList<Double>();
    // The gain, level and offset lists are index-aligned with order, with missing values
    // defaulting to 1.0, 0 and 0.0. For example, order [3, 1] where only channel 1 has gain 0.5
    // gives gains [1.0, 0.5].
    for (Integer channel : order) {
      Double channelGain = parameters.getEntry(ImageSelectionParameter.opacitiesParameter, channel);
      gainList.add(channelGain != null ? channelGain : 1.0);
      Integer channelLevel = parameters.getEntry(ImageSelectionParameter.brightnessesParameter, channel);
      levelList.add(channelLevel != null ? channelLevel : 0);
      Double channelOffset = parameters.getEntry(ImageSelectionParameter.contrastsParameter, channel);
      offsetList.add(channelOffset != null ? channelOffset : 0.0);
    }
    return CollaborationMultiSegmentMsg.newBuilder().setCount(order.size()).addAllActive(active)
        .addAllOrder(order).addAllGain(gainList).addAllLevel(levelList).addAllOffset(offsetList)
        .build().toByteArray();
  }

  public void dispatch(byte[] actionData, String senderId) {
    try {
      CollaborationMultiSegmentMsg msg = CollaborationMultiSegmentMsg.parseFrom(actionData);
      // Order is dispatched first, then the per-channel values, and the active set last, so the
      // active list arrives after the order and values it refers to.
      channels.dispatch(msg.getOrderList(), senderId);
      // count must not exceed the lengths of the order, gain, level and offset lists, because all
      // four are read at index i.
      for (int i = 0; i < msg.getCount(); i++) {
        int channel = msg.getOrder(i);
        gains.dispatch(new Pair<Integer, Double>(channel, msg.getGain(i)), senderId);
        levels.dispatch(new Pair<Integer, Integer>(channel, msg.getLevel(i)), senderId);
        offsets.dispatch(new Pair<Integer, Double>(channel, msg.getOffset(i)), senderId);
      }
      orderedChannels.dispatch(msg.getActiveList(), senderId);

    } catch (InvalidProtocolBufferException e) {
      // Parsing happens before any dispatch, so malformed bytes raise IllegalArgumentException
      // without sending partial actions.
      throw new IllegalArgumentException(e);
    }
  }

  public String getChannelName() {
    // Fixed name under which this synchronizer's state is exchanged.
    return "imageSelection";
  }

}
