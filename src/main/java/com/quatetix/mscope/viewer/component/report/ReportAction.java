/*
 * Names the actions that operate on report images and builds their keys. Creating and deleting
 * take no argument, while setting the active image carries a ReportImage. The package-private set
 * registers three of the four constants; LOAD_THUMBNAILS has no key or entry here.
 */
package com.quatetix.mscope.viewer.component.report;

import annotation.actions.ActionEntry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionSet;
import core.ParamKey;
import annotation.actions.ActionKeyImpl;
import core.ParamKeyImpl;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.media.comm.client.service.report.ReportImage;

/**
 * The actions on report images.
 */
public enum ReportAction {
    LOAD_THUMBNAILS,
    CREATE_REPORT_IMAGE,
    DELETE_ACTIVE_REPORT_IMAGE,
    SET_ACTIVE_REPORT_IMAGE;

    public static final ActionKey<ReportAction> createReportImageAction =
            (ActionKey) new ActionKeyImpl(CREATE_REPORT_IMAGE);

    public static final ActionKey<ReportAction> deleteActiveReportImageAction =
            (ActionKey) new ActionKeyImpl(DELETE_ACTIVE_REPORT_IMAGE);

    public static final ParamKey<ReportImage, ReportAction> setActiveReportImageAction =
            (ParamKey) new ParamKeyImpl(SET_ACTIVE_REPORT_IMAGE);

    /**
     * Built once when the enum class initialises and shared by every user within the package.
     */
    static final ActionSet<ReportAction> reportActions = new ActionSet(
            Disposable.NONE,
            new ActionEntry[]{
                    new ActionEntry(createReportImageAction),
                    new ActionEntry(deleteActiveReportImageAction),
                    new ActionEntry(setActiveReportImageAction)
            }
    );

}
