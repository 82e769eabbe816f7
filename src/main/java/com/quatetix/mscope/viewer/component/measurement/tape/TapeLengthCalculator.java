package com.quatetix.mscope.viewer.component.measurement.tape;

import annotation.actions.AbstractValueMapper;
import annotation.actions.ImageData;
import annotation.actions.MediaInfo;
import annotation.actions.ModelBuilder;
import annotation.actions.ModelInitializer;
import annotation.actions.ObservableCollection;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.viewer.component.measurement.MediaMeasurementParameter;

public class TapeLengthCalculator
        extends AbstractValueMapper<RelativeLocation, MediaMeasurementParameter> {

    private final ObservableCollection<ImageData> mediaSource;

    public TapeLengthCalculator(final StateModel<MediaMeasurementParameter> parameterProvider,
                                final ObservableCollection<ImageData> mediaSource) {
        super(parameterProvider);
        this.mediaSource = mediaSource;
    }

    @Override
    protected ModelInitializer<MediaMeasurementParameter> map(final RelativeLocation end) {
        return new ModelInitializer<MediaMeasurementParameter>() {
            @Override
            public void initialize(final ModelBuilder<MediaMeasurementParameter> builder) {
                builder.get(MediaMeasurementParameter.activeTapeParameter)
                        .apply(new ModelInitializer<TapeParameter>() {
                            @Override
                            public void initialize(final ModelBuilder<TapeParameter> paramBuilder) {
                                MediaInfo info = (MediaInfo) mediaSource.get().getSource()
                                        .getMedia().getInfo();
                                RelativeLocation start = paramBuilder.get(TapeParameter.startParameter);
                                double dpi = info.getScale();
                                AnchorPosition anchor = info.getSize();
                                // scaled distance between the relative start and end points
                                double length = Math.sqrt(
                                        Math.pow(dpi * (anchor.getWidth() * (end.getX() - start.getX())), 2)
                                                + Math.pow(dpi * (anchor.getHeight() * (end.getY() - start.getY())), 2));
                                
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
