package com.quatetix.mscope.viewer.component.measurement;

import annotation.actions.Model;
import annotation.actions.ChangeSetUpdate;
import annotation.actions.ChangeSetBuilder;
import annotation.actions.StateModel;
import annotation.actions.SchemaStateModel;

import com.quatetix.mscope.media.comm.service.LocationConverter;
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
		for(Model<TapeParameter> tapeParameters : dataModel.get(MediaMeasurementParameter.tapesParameter)) {
			MeasurementProtos.TapeMsg.Builder tapeMessage =
					MeasurementProtos.TapeMsg.newBuilder()
							.setStart(LocationConverter.toMessage(tapeParameters.get(TapeParameter.startParameter)))
							.setEnd(LocationConverter.toMessage(tapeParameters.get(TapeParameter.endParameter)))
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
			final MeasurementProtos.MediaMeasurementMsg msg = MeasurementProtos.MediaMeasurementMsg.parseFrom(src);

			parameters.update(new ChangeSetUpdate<MediaMeasurementParameter>() {
				@Override
				public void apply(ChangeSetBuilder<MediaMeasurementParameter> t) {
					t.clear(MediaMeasurementParameter.tapesParameter);
					for(MeasurementProtos.TapeMsg tapeMsg : msg.getTapesList()) {
						StateModel<TapeParameter> nextTape = new SchemaStateModel<>(TapeParameter.parameterSchema);
						nextTape.update(new ChangeSetUpdate<TapeParameter>() {
							@Override
							public void apply(ChangeSetBuilder<TapeParameter> t) {
								t.set(
										TapeParameter.startParameter,
										LocationConverter.fromMessage(tapeMsg.getStart()));
								t.set(
										TapeParameter.endParameter,
										LocationConverter.fromMessage(tapeMsg.getEnd()));
								t.set(
										TapeParameter.lengthParameter,
										tapeMsg.getLength());
							}
						});
						t.add(MediaMeasurementParameter.tapesParameter, nextTape);
					}

					t.set(MediaMeasurementParameter.gridSizeParameter, msg.getGridSize());
				}
			});
		} catch (InvalidProtocolBufferException exception) {
			throw new IllegalArgumentException(exception);
		}
	}
}
