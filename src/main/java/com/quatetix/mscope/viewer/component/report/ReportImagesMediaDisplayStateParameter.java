/*
 * Declares the one display-state parameter of the report images view: which report image is
 * active. Its default is ReportImage.NO_REPORT_IMAGE, so the parameter starts at that value, and
 * the set wraps it for registration.
 */
package com.quatetix.mscope.viewer.component.report;

import annotation.actions.ParameterSetImpl;
import annotation.actions.ParameterEntries;
import annotation.actions.Parameter;
import annotation.actions.ParameterSet;
import annotation.actions.TypedParameter;

import com.quatetix.mscope.media.comm.client.service.report.ReportImage;

/**
 * The defined {@link Parameter Parameters} of the report images display state.
 */
public enum ReportImagesMediaDisplayStateParameter {
    ACTIVE_REPORT_IMAGE;

    public static final TypedParameter.Entry<ReportImage, ReportImagesMediaDisplayStateParameter> activeReportImageParameter =
            new ParameterEntries.EntryImpl(ACTIVE_REPORT_IMAGE, ReportImage.NO_REPORT_IMAGE);

    public static final ParameterSet<ReportImagesMediaDisplayStateParameter> displayStateParameters =
            (ParameterSet) new ParameterSetImpl(new Parameter[]{activeReportImageParameter});

}
