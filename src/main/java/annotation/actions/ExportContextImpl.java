/*
 * Adapts an image view context to the snapshot export context by delegating every getter to the
 * `viewerContext` field inherited from `DefaultRoiExportContext`. Each call reads the context
 * again, so export code sees the viewer's current image requests, slide, slide set and view
 * options instead of copies taken at construction.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayViewOptions;
import com.quatetix.mscope.emapiclient.provider.ProductionTarget;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.viewer.component.export.common.procedure.DefaultRoiExportContext;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;

/**
 * <code>ExportContextImpl</code> used to provide more specific information
 * about the image being rendered in the snapshot.
 * 
 * 
 */
public class ExportContextImpl 
    extends DefaultRoiExportContext 
    implements SnapshotExportProcedure.ExportContext {
    /**
     * Passes all three arguments straight to the superclass, which keeps the view context that
     * every getter below reads from.
     */
    public ExportContextImpl(
            ImageViewContext viewerContext, 
            ExportProcedure procedure, 
            ExportOptions options) {
        super(viewerContext, procedure, options);
    }

    @Override
    public ObservableCollection<ImageRequest> getImageSupplier() {
        return viewerContext.getImageRequest();
    }

    @Override
    public ObservableCollection<DisplayedSlideDescription> getSlideSupplier() {
        return viewerContext.getSlideDescription();
    }

    @Override
    public SlideSet getViewerState() {
        return viewerContext.getSlideSet();
    }

    @Override
    public ImageDisplayViewOptions getDisplayOptions() {
        return viewerContext.getViewOptions();
    }

    @Override
    public ProductionTarget getApiClient() {
        // Reaches the API client by walking from the image view context through its window context
        // to the viewer-level context.
        return viewerContext.getWindowContext().getViewerContext().getProductionTarget();
    }
}
