/*
 * Failure handler that logs one info-level message through the sidebar provider's logger, ignoring
 * the failed task and the exception.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;

class ThumbnailDownloadFailureHandler implements FailureHandler
{
    @Override
    public void handleFailure(ProcessExecutable task, Exception e)
    {
        ThumbnailsSidebarProvider.LOG.info("Could not download thumbnail");
    }
}
