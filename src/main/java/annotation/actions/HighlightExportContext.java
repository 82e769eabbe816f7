/*
 * Supplies the highlight extraction procedure with the API client and a supplier of the current
 * slide's media request, and leaves the viewer context, procedure and options to
 * `DefaultRoiExportContext`.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.media.comm.client.service.mediahighlight.MediaHighlightApi;
import com.quatetix.mscope.viewer.component.export.common.procedure.DefaultRoiExportContext;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;

/**
 * <code>HighlightExportContext</code> used for the highlight image
 * extraction.
 * 
 * 
 */
class HighlightExportContext 
    extends DefaultRoiExportContext
    implements HighlightExtractProcedure.HighlightExtractContext {
    /**
     * @param api
     * @param procedure
     * @param options
     * @param viewerContext
     */
    HighlightExportContext(
            MediaHighlightApi api, 
            ExportProcedure procedure, 
            ExportOptions options,
            ImageViewContext viewerContext) {
        super(viewerContext, procedure, options);
        // Stored as given; the factory may pass null when the viewer state has no API URL.
        this.api = api;
    }
    
    @Override
    public ObservableCollection<MediaRequest> getHighlightSupplier() {
        // The supplier holds no value of its own: each `get()` asks the view context for its
        // current slide description and takes that slide's request.
        return new ObservableCollection<MediaRequest>() {
            public MediaRequest getHighlight() {
                return viewerContext.getSlideDescription().
                    get().getSlideRequest();  
            }
            
            @Override
            public MediaRequest get() {
                return getHighlight();
            }
        };
    }

    @Override
    public MediaHighlightApi getHighlightApi() {
        // Returns the same client for every call, shared by all contexts the factory created.
        return api;
    }

    private final MediaHighlightApi api;
}
