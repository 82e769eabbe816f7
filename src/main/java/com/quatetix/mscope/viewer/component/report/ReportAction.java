package com.quatetix.mscope.viewer.component.report;

import framework.ActionCatalog;
import annotation.actions.ActionEntry;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionSet;
import framework.ArgumentActionEntry;
import framework.ArgumentActionKey;
import annotation.actions.ActionKeyImpl;
import framework.DefaultArgumentActionKey;
import framework.SimpleActionEntry;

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

    public static final ArgumentActionKey<ReportImage, ReportAction> setActiveReportImageAction =
            (ArgumentActionKey) new DefaultArgumentActionKey(SET_ACTIVE_REPORT_IMAGE);

    static final ActionCatalog<ReportAction> reportActions = new ActionSet(
            Disposable.NONE,
            new ActionEntry[]{
                    new SimpleActionEntry(createReportImageAction),
                    new SimpleActionEntry(deleteActiveReportImageAction),
                    new ArgumentActionEntry(setActiveReportImageAction)
            }
    );

}
