/*
 * Saves and restores the display-level measurement flags, whether the scale and the grid are
 * shown, as a protobuf MeasurementStateMsg under codec version 1.
 */
package com.quatetix.mscope.viewer.component.measurement;

import annotation.actions.Model;
import annotation.actions.StateUpdate;
import annotation.actions.StateTransaction;
import annotation.actions.StateModel;

import com.quatetix.mscope.media.comm.service.measurement.MeasurementProtos;
import com.quatetix.mscope.viewer.component.ComponentCodec;
import com.google.protobuf.InvalidProtocolBufferException;

class MeasurementStateCodec implements ComponentCodec<MeasurementStateParameter> {
	@Override
	public int getVersion() {
		return 1;
	}

	@Override
	public byte[] encode(Model<MeasurementStateParameter> dataModel) {
		// Writes both flags into one message and returns its bytes.
		return MeasurementProtos.MeasurementStateMsg.newBuilder()
				.setShowScale(dataModel.get(MeasurementStateParameter.showScaleParameter))
				.setShowGrid(dataModel.get(MeasurementStateParameter.showGridParameter))
		.build().toByteArray();
	}

	@Override
	public void decode(byte[] src, final StateModel<MeasurementStateParameter> parameters) {
		try {
			// Bytes that do not parse become an IllegalArgumentException wrapping the protobuf
			// exception, and this happens before the model is touched.
			final MeasurementProtos.MeasurementStateMsg msg = MeasurementProtos.MeasurementStateMsg.parseFrom(src);

			// Both flags are set inside one transaction.
			parameters.update(new StateUpdate<MeasurementStateParameter>() {
				@Override
				public void apply(StateTransaction<MeasurementStateParameter> t) {
					t.set(MeasurementStateParameter.showScaleParameter, msg.getShowScale());
					t.set(MeasurementStateParameter.showGridParameter, msg.getShowGrid());
				}
			});
		} catch (InvalidProtocolBufferException exception) {
			throw new IllegalArgumentException(exception);
		}
	}
}
