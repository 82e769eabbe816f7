/*
 * Saves and restores per-media measurement state as a protobuf MediaMeasurementMsg under version
 * 1: each tape's start, end and length plus the grid size. The active tape and the grid appearance
 * are not written, and decoding does not set them.
 */
package com.quatetix.mscope.viewer.component.measurement;

import annotation.actions.Model;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.StateModel;
import annotation.actions.StateModelImpl;

import com.quatetix.mscope.media.comm.service.ProtoConverter;
import com.quatetix.mscope.media.comm.service.measurement.MeasurementProtos;
import com.quatetix.mscope.viewer.component.measurement.tape.TapeParameter;
import com.quatetix.mscope.viewer.component.ComponentCodec;
import com.google.protobuf.InvalidProtocolBufferException;

class MediaMeasurementCodec implements ComponentCodec<MediaMeasurementParameter> {
	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public byte[] encode(Model<MediaMeasurementParameter> dataModel) {
		MeasurementProtos.MediaMeasurementMsg.Builder serializedMeasurements =
				MeasurementProtos.MediaMeasurementMsg.newBuilder();
		// Tapes are written in list order, and decode adds them back in that same order.
		for(Model<TapeParameter> tapeParameters : dataModel.get(MediaMeasurementParameter.tapesParameter)) {
			MeasurementProtos.TapeMsg.Builder tapeMessage =
					MeasurementProtos.TapeMsg.newBuilder()
							.setStart(ProtoConverter.toLocationMsg(tapeParameters.get(TapeParameter.startParameter)))
							.setEnd(ProtoConverter.toLocationMsg(tapeParameters.get(TapeParameter.endParameter)))
							.setLength(tapeParameters.get(TapeParameter.lengthParameter));

			serializedMeasurements
					.addTapes(tapeMessage);
		}

		serializedMeasurements
				.setGridSize(dataModel.get(MediaMeasurementParameter.gridSizeParameter));
		return serializedMeasurements.build().toByteArray();
	}

	@Override
	public void decode(byte[] src, final StateModel<MediaMeasurementParameter> parameters) {
		try {
			// As in MeasurementStateCodec, unparsable bytes become an IllegalArgumentException
			// before the model changes.
			final MeasurementProtos.MediaMeasurementMsg msg = MeasurementProtos.MediaMeasurementMsg.parseFrom(src);

			parameters.update(new StateUpdate<MediaMeasurementParameter>() {
				@Override
				public void apply(StateTransaction<MediaMeasurementParameter> t) {
					// Clearing first makes the decoded tapes replace, not extend, the existing
					// list; a message with no tapes leaves the list empty.
					t.clear(MediaMeasurementParameter.tapesParameter);
					for(MeasurementProtos.TapeMsg tapeMsg : msg.getTapesList()) {
						// Each tape is a new model filled in its own update before it is added.
						// The inner t is that tape's transaction and shadows the outer one only
						// inside apply.
						StateModel<TapeParameter> nextTape = new StateModelImpl<>(TapeParameter.parameterSchema);
						nextTape.update(new StateUpdate<TapeParameter>() {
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
						});
						t.add(MediaMeasurementParameter.tapesParameter, nextTape);
					}

					// The grid size is set in the same transaction as the tapes.
					t.set(MediaMeasurementParameter.gridSizeParameter, msg.getGridSize());
				}
			});
		} catch (InvalidProtocolBufferException exception) {
			throw new IllegalArgumentException(exception);
		}
	}
}
