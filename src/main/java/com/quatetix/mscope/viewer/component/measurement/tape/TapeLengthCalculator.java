/*
 * Maps a relative end location to a state update that finishes the active tape. Inside the
 * measurement transaction it fetches the active tape's model. In a nested update on that model it
 * reads the stored start, computes a scaled length from the current media's size and scale, and
 * stores both the end and the length. The active-tape parameter is expected to hold a tape model,
 * as TapeSpanFactory sets when a tape is started.
 */
package com.quatetix.mscope.viewer.component.measurement.tape;

import annotation.actions.AbstractValueMapper;
import annotation.actions.ImageData;
import annotation.actions.StateTransaction;
import annotation.actions.StateUpdate;
import annotation.actions.ObservableCollection;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.ImageInfo;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

public class TapeLengthCalculator
        extends AbstractValueMapper<RelativeLocation, MediaMeasurementParameter> {

    /**
     * Source of the currently shown image, read on every update so the length uses the media's
     * present size and scale.
     */
    private final ObservableCollection<ImageData> mediaSource;

    public TapeLengthCalculator(final StateModel<MediaMeasurementParameter> parameterProvider,
                                final ObservableCollection<ImageData> mediaSource) {
        super(parameterProvider);
        this.mediaSource = mediaSource;
    }

    @Override
    protected StateUpdate<MediaMeasurementParameter> map(final RelativeLocation end) {
        return new StateUpdate<MediaMeasurementParameter>() {
            @Override
            public void apply(final StateTransaction<MediaMeasurementParameter> builder) {
                ((StateModel<TapeParameter>) builder.get(MediaMeasurementParameter.activeTapeParameter))
                        .update(new StateUpdate<TapeParameter>() {
                            @Override
                            public void apply(final StateTransaction<TapeParameter> paramBuilder) {
                                ImageInfo info = mediaSource.get().getView()
                                        .getInfo();
                                RelativeLocation start = paramBuilder.get(TapeParameter.startParameter);
                                double dpi = info.getScale();
                                // Each relative delta is scaled first by the image dimension and
                                // then by the scale factor. Example: width 1000, height 500, scale
                                // 0.1, start (0.1, 0.2), end (0.4, 0.6): dx = 0.1*1000*0.3 = 30
                                // and dy = 0.1*500*0.4 = 20, so the length is sqrt(900 + 400) ≈
                                // 36.06.
                                AnchorPosition anchor = info.getSize();
                                // scaled distance between the relative start and end points
                                double length = Math.sqrt(
                                        Math.pow(dpi * (anchor.getWidth() * (end.getX() - start.getX())), 2)
                                                + Math.pow(dpi * (anchor.getHeight() * (end.getY() - start.getY())), 2));
                                
                                // The start stays as it was placed, so repeated calls replace the
                                // end and recompute the length from that same start.
                                paramBuilder.set(TapeParameter.endParameter, end);
                                paramBuilder.set(
                                        TapeParameter.lengthParameter,
                                        length);                                
                            }
                        });
            }
        };
    }
}
