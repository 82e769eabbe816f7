package com.quatetix.mscope.viewer.component.export.common.procedure;

import com.quatetix.mscope.common.execution.FailureHandler;

/**
 * Where an export procedure reports how it stands: waiting for the user, working (with the percentage done),
 * cancelling, failing or finished. A failure of the procedure's background job is reported as its failure.
 */
public interface ExportFeedback extends FailureHandler {
    /** The message a procedure finishes with when it has nothing more to tell. */
    String CANCELLED = null;

    void userInput(String message);

    void working(String message);

    void progress(String message, int progress);

    void cancelling(String message);

    void finished(String message);

    void fail(String message);

    void failing(String message, Exception e);

    boolean isCancelling();

    boolean isFinished();
}
