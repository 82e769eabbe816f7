package com.quatetix.mscope.viewer.component.report;

import framework.DefaultMapParameter;
import annotation.actions.ParameterSetImpl;
import framework.MapParameter;
import annotation.actions.Parameter;
import annotation.actions.ParameterSet;

import com.quatetix.mscope.media.comm.client.service.report.ReportImage;

import java.awt.image.BufferedImage;

/**
 * These are the {@link Parameter Parameters} of the report images.
 */
public enum ReportImagesParameter {
    REPORT_IMAGES,
    REPORT_IMAGES_DATA,
    REPORT_IMAGES_THUMBNAIL_DATA,
    SOURCE_IMAGES_THUMBNAIL_DATA;

    public static final MapParameter.Definition<Integer, ReportImage, ReportImagesParameter> reportImagesParameter =
            new DefaultMapParameter.Definition(REPORT_IMAGES);

    public static final MapParameter.Definition<Integer, BufferedImage, ReportImagesParameter> reportImagesDataParameter =
            new DefaultMapParameter.Definition(REPORT_IMAGES_DATA);

    public static final MapParameter.Definition<Integer, BufferedImage, ReportImagesParameter> reportImagesThumbnailDataParameter =
            new DefaultMapParameter.Definition(REPORT_IMAGES_THUMBNAIL_DATA);

    public static final MapParameter.Definition<Integer, BufferedImage, ReportImagesParameter> sourceImagesThumbnailDataParameter =
            new DefaultMapParameter.Definition(SOURCE_IMAGES_THUMBNAIL_DATA);


    public static final ParameterSet<ReportImagesParameter> allParameters = (ParameterSet)
            new ParameterSetImpl(new Parameter[]{
                    reportImagesParameter,
                    reportImagesDataParameter,
                    reportImagesThumbnailDataParameter,
                    sourceImagesThumbnailDataParameter
            });

}
