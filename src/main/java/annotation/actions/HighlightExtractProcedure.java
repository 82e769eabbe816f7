/*
 * Runs a server-side image extraction for a selected region. The constructor takes the highlight
 * request and API client from the context once. `exportRoi` then starts a background task that
 * reports progress, maps the region when the view is rotated, and asks the server to extract the
 * image. A one-shot timer then reports success after a fixed delay. Exceptions from the request
 * are reported as failures, and a cancellation requested through the feedback is reported when the
 * task body ends.
 */
package annotation.actions;

import static annotation.actions.MessageBundle.getString;

import com.quatetix.mscope.common.execution.Task;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.Rotation;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.media.comm.client.service.mediahighlight.MediaHighlightApi;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractRoiExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <code>HighlightExtractProcedure</code> facilitates the <i>Renderer</i> and
 * <i>Exporter</i> behaviour of the actual image extraction.
 * 
 */
class HighlightExtractProcedure 
    extends AbstractRoiExportProcedure {
    
    /**
     * Context contract for this procedure: a supplier of the media request to extract and the API
     * client that performs the call.
     */
    public interface HighlightExtractContext
        extends RoiProcedureContext {
        /**
         * @return the highlight corresponding to the current resource being
         *         rendered.
         */
        ObservableCollection<MediaRequest> getHighlightSupplier();
        /**
         * @return the <code>MediaHighlightApi</code> caller for the call
         *         initiated by this procedure
         */
        MediaHighlightApi getHighlightApi();
    }
    
    HighlightExtractProcedure(
            Action actionRegistry,
            RegionSelector regionSelector, 
            HighlightExtractContext exportContext) {
        super(regionSelector, false, exportContext);
        
        // Initialize members
        this.actionRegistry = actionRegistry;
        // The request is read once here, so the procedure works on the slide shown when the action
        // ran, even if the view changes afterwards.
        this.highlight = exportContext.getHighlightSupplier().get();
        this.api = exportContext.getHighlightApi();
    }
    
    /**
     * @param roiRegion
     * @param imageData
     * @param feedback
     */
    @Override
    protected void exportRoi(
            final MediaArea roiRegion, 
            final ImageData imageData,
            final ExportFeedback feedback) {
        // The body runs as a job reporting to the given feedback; progress, success and failure
        // all go through that feedback object.
        runJob(
                new Task() {
                    @Override
                    protected void execute() throws Exception {
                        // One timer per export, so each extraction owns its delayed success report
                        // and can cancel it on its own.
                        final Timer t1 = new Timer();
                        try {
                            feedback.working(
                                    getString(
                                            "viewer.image_extraction.inprogress"));
                            
                            // With no rotation the selected region is used as is; otherwise
                            // `MediaRequestBuilder` derives a region from it using the image data.
                            // The server gets both the derived and the original region, plus the
                            // rotation.
                            MediaArea resolvedRegion = 
                                (imageData.getRotation() == 
                                	Rotation.NONE)
                                    ? roiRegion
                                    : MediaRequestBuilder.build(
                                        roiRegion, 
                                        imageData);
                        
                            // Extract highlight server side
                            api.extractImage(
                                    highlight, 
                                    resolvedRegion, 
                                    roiRegion, 
                                    imageData.getRotation());
	
                            // Set a timer to display the message after 3 seconds
                            TimerTask tt = new TimerTask() {
                                public void run() {
                                    try {
                                        // Runs on the timer's thread three seconds after the
                                        // request returned; it performs the "system" action, then
                                        // reports success.
                                        actionRegistry.perform("system");
                                        feedback.finished(
                                                getString(
                                                        "viewer.image_extraction.success"));
                                        // Cancelling the timer inside its own task ends its
                                        // background thread after this single run.
                                        t1.cancel();
                                    } finally {
                                        reportCancellation(feedback);
                                    }
                                }
                            };
 
                            // The delay is 3000 milliseconds, so success is reported three seconds
                            // after `extractImage` returns, not as soon as it returns.
                            t1.schedule(tt, 3000);
	                    } catch (Exception e) {
	                        // Cancel the timer
	                        t1.cancel();
	                        
	                        // Show error
	                        feedback.failing(
	                        		getString("viewer.image_extraction.error"), 
	                                e);
	                    } finally {
	                        // Runs whether the request succeeded or failed; a cancellation
	                        // requested while the task ran is reported here, before the delayed
	                        // success report fires.
	                        if (feedback.isCancelling()) {
	                            reportCancellation(feedback);
	                        }
	                    }
                    }
                }, 
                feedback);
    }

    private final MediaRequest highlight;
    private final MediaHighlightApi api;
    private final Action actionRegistry;
}
