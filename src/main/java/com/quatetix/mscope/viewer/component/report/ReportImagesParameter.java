/*
 * Declares the four parameters that hold report image state, each a map keyed by an Integer. One
 * maps to ReportImage records, the other three to BufferedImage data: full report images, report
 * thumbnails and source-image thumbnails. Every parameter defaults to Collections.emptyMap(), an
 * immutable empty map, so a reader sees no entries rather than null and must not modify the
 * default.
 */
package com.quatetix.mscope.viewer.component.report;

import annotation.actions.ParameterEntries;
import annotation.actions.ParameterSetImpl;
import annotation.actions.TypedParameter;
import annotation.actions.Parameter;
import annotation.actions.ParameterSet;

import com.quatetix.mscope.media.comm.client.service.report.ReportImage;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Map;

/**
 * These are the {@link Parameter Parameters} of the report images.
 */
public enum ReportImagesParameter {
    REPORT_IMAGES,
    REPORT_IMAGES_DATA,
    REPORT_IMAGES_THUMBNAIL_DATA,
    SOURCE_IMAGES_THUMBNAIL_DATA;

    public static final TypedParameter.Entry<Map<Integer, ReportImage>, ReportImagesParameter> reportImagesParameter =
            new ParameterEntries.EntryImpl(REPORT_IMAGES, Collections.emptyMap());

    public static final TypedParameter.Entry<Map<Integer, BufferedImage>, ReportImagesParameter> reportImagesDataParameter =
            new ParameterEntries.EntryImpl(REPORT_IMAGES_DATA, Collections.emptyMap());

    public static final TypedParameter.Entry<Map<Integer, BufferedImage>, ReportImagesParameter> reportImagesThumbnailDataParameter =
            new ParameterEntries.EntryImpl(REPORT_IMAGES_THUMBNAIL_DATA, Collections.emptyMap());

    public static final TypedParameter.Entry<Map<Integer, BufferedImage>, ReportImagesParameter> sourceImagesThumbnailDataParameter =
            new ParameterEntries.EntryImpl(SOURCE_IMAGES_THUMBNAIL_DATA, Collections.emptyMap());


    /**
     * Lists all four entries in declaration order so they can be registered as one set.
     */
    public static final ParameterSet<ReportImagesParameter> allParameters = (ParameterSet)
            new ParameterSetImpl(new Parameter[]{
                    reportImagesParameter,
                    reportImagesDataParameter,
                    reportImagesThumbnailDataParameter,
                    sourceImagesThumbnailDataParameter
            });

}
