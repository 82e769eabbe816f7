/*
 * Shares the tapes of one media model with collaborators over the "measurement" channel. A
 * listener on the model calls notifyChanged on every change, and toBytes serializes only the tapes
 * (start, end, length) into a CollaborationMeasurementMsg. dispatch parses such a message and
 * rewrites the local tape list in a single update. TapeListApplier decides whether to update tapes
 * in place or rebuild the list, and TapeMsgApplier copies one message into one tape model.
 */
package com.quatetix.mscope.viewer.component.measurement;

import annotation.actions.Model;
import annotation.actions.ModelListener;
import annotation.actions.StateUpdate;
import annotation.actions.ChangeSet;
import annotation.actions.StateModel;
import annotation.actions.StateTransaction;
import annotation.actions.StateModelImpl;
import annotation.actions.AbstractSync;

import com.quatetix.mscope.media.comm.service.ProtoConverter;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeParameter;
import com.google.protobuf.InvalidProtocolBufferException;

public class MediaMeasurementSync extends AbstractSync {
	private final StateModel<MediaMeasurementParameter> parameterSet;

	/**
	 * Left non-final so that destroy can drop it after unregistering it.
	 */
	private ModelListener<MediaMeasurementParameter> listener = new ModelListener<MediaMeasurementParameter>() {
		@Override public void modelChanged(Model<MediaMeasurementParameter> source, ChangeSet<MediaMeasurementParameter> change) {
			MediaMeasurementSync.this.notifyChanged();	// update collaborators whenever the measurement parameters change
		}
	};

	public MediaMeasurementSync(StateModel<MediaMeasurementParameter> parameterSet) {
		this.parameterSet = parameterSet;
		// Listening starts in the constructor and stops only in destroy.
		parameterSet.addListener(listener);
	}

	@Override
	public void destroy() {
		// super.destroy runs in finally, so it happens even if removing the listener throws.
		try {
			parameterSet.removeListener(listener);
			listener = null;
		} finally {
			super.destroy();
		}
	}

	public String getChannelName() {
		return "measurement";
	}

	public byte[] toBytes() {
		CollaborationProtos.CollaborationMeasurementMsg.Builder serializedMeasurements =
				CollaborationProtos.CollaborationMeasurementMsg.newBuilder();
		// Only the tape list is sent; the grid size, active tape and appearance are not.
		for(Model<TapeParameter> tapeParameters : parameterSet.get(MediaMeasurementParameter.tapesParameter)) {
			CollaborationProtos.CollaborationMeasurementMsg.TapeMsg.Builder tapeMessage =
					CollaborationProtos.CollaborationMeasurementMsg.TapeMsg.newBuilder()
					.setStart(ProtoConverter.toLocationMsg(tapeParameters.get(TapeParameter.startParameter)))
					.setEnd(ProtoConverter.toLocationMsg(tapeParameters.get(TapeParameter.endParameter)))
					.setLength(tapeParameters.get(TapeParameter.lengthParameter));

			serializedMeasurements
					.addTapes(tapeMessage);
		}

		return serializedMeasurements.build().toByteArray();
	}

	/**
	 * Replaces the local tapes with the tapes serialized by another client.
	 */
	public void dispatch(byte[] serializedTapes, String originClient) {
		try {
			CollaborationProtos.CollaborationMeasurementMsg	restoredTapes =
					CollaborationProtos.CollaborationMeasurementMsg.parseFrom(serializedTapes);
			// The local tape count before the update is read outside the transaction and passed to
			// the applier together with the incoming count.
			final int oldCount = parameterSet.get(MediaMeasurementParameter.tapesParameter).size();
			int newCount = restoredTapes.getTapesCount();

			parameterSet.update(new TapeListApplier(oldCount, newCount, restoredTapes));

		} catch (InvalidProtocolBufferException exception) {
			throw new IllegalArgumentException(exception);
		}
	}

	/**
	 * Applies newCount incoming tapes to a list holding oldCount tapes. With old 2 and new 3, it
	 * updates the two existing tapes in place and adds a third. With old 3 and new 2, it clears
	 * the list and adds two new tapes. With old 2 and new 0, it clears the list; with old 0 and
	 * new 0, it changes nothing.
	 */
	private static class TapeListApplier implements StateUpdate<MediaMeasurementParameter> {
		private final int oldCount;
		private final int newCount;
		private final CollaborationProtos.CollaborationMeasurementMsg	tapeMsgs;

		private TapeListApplier(
				int oldCount, int newCount, CollaborationProtos.CollaborationMeasurementMsg	tapeMsgs) {
			this.oldCount = oldCount;
			this.newCount = newCount;
			this.tapeMsgs = tapeMsgs;
		}

		@Override
		public void apply(StateTransaction<MediaMeasurementParameter> t) {
			if (oldCount > newCount) {
				// If there are more current tapes than in the new set, clear them all.
				t.clear(MediaMeasurementParameter.tapesParameter);
			}

			if (newCount > 0) {
				int tapeIndex = 0;

				// Replace any existing tapes with a new set of parameters.
				for(StateModel<TapeParameter> tape : t.getList(MediaMeasurementParameter.tapesParameter)) {
					TapeMsgApplier applier = new TapeMsgApplier(tapeMsgs.getTapes(tapeIndex));
					tape.update(applier);
					++tapeIndex;
				}

				// If the new set of tapes is larger than the existing, add them.
				for(int i = tapeIndex; i < newCount; ++i) {
					StateModel<TapeParameter> nextTape = new StateModelImpl<>(TapeParameter.parameterSchema);
					TapeMsgApplier applier = new TapeMsgApplier(tapeMsgs.getTapes(i));
					nextTape.update(applier);
					t.add(MediaMeasurementParameter.tapesParameter, nextTape);
				}
			}
		}
	}

	/**
	 * Copies the start, end and length of one tape message into a tape model, converting the
	 * locations through ProtoConverter.
	 */
	private static class TapeMsgApplier implements StateUpdate<TapeParameter> {
		private final CollaborationProtos.CollaborationMeasurementMsg.TapeMsg tapeMsg;

		private TapeMsgApplier(CollaborationProtos.CollaborationMeasurementMsg.TapeMsg tapeMsg) {
			this.tapeMsg = tapeMsg;
		}

		@Override
		public void apply(StateTransaction<TapeParameter> t) {
			t.set(
					TapeParameter.startParameter,
					ProtoConverter.fromLocationMsg(tapeMsg.getStart()));
			t.set(
					TapeParameter.endParameter,
					ProtoConverter.fromLocationMsg(tapeMsg.getEnd()));
			t.set(
					TapeParameter.lengthParameter,
					tapeMsg.getLength());
		}
	}
}
