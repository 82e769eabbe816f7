package com.quatetix.mscope.viewer.component.export.common.procedure;

import annotation.actions.SlideSetObserver;

/**
 * The progress of an export procedure as its progress views show it: the stage, the message and the percentage
 * done; failures and details are taken once by the view that reports them.
 */
public interface ExportProgressModel {
    /** The percentage done, or -1 when it is not known. */
    int getProgress();

    String getMessage();

    boolean isWorking();

    boolean isFinished();

    /** The detail to report, once; null when there is none. */
    String takeDetail();

    /** The failure to report, once; null when there is none. */
    String takeFailure();

    void addListener(SlideSetObserver<ExportProgressModel> listener);

    void removeListener(SlideSetObserver<ExportProgressModel> listener);
}
