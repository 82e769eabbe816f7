package annotation.actions;

import static annotation.actions.MessageBundle.getString;

import com.quatetix.mscope.common.execution.Task;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayViewOptions;
import com.quatetix.mscope.emapiclient.provider.ProductionTarget;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractRoiExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

import java.awt.image.BufferedImage;

/**
 * Compound <i>Renderer</i> and <i>Exporter</i> that produces a snapshot of the
 * screen currently visible to the user.
 * <p/>
 * This {@link SnapshotExportProcedure} produces the exported image on a
 * background thread in order to perform and exporting operations that have the
 * potential to take an unreasonable amount of time to complete.
 * 
 * 
 */
public class SnapshotExportProcedure extends AbstractRoiExportProcedure {
    /**
     * Creates a new instance bound to the specific export context
     * 
     * @param sinkFactory
     *            The source of the sink that wraps the actual output system.
     * @param renderer
     *            The renderer that produces image part of the exported
     *            content.
     * @param regionSelector
     * @param exportContext
     */
    public SnapshotExportProcedure(
            SinkFactory sinkFactory,
            SnapshotRenderer renderer, 
            RegionSelector regionSelector, 
            ExportContext exportContext) {
        super(regionSelector, false, exportContext);

        this.sinkFactory = sinkFactory;
        this.renderer = renderer;
        context2 = exportContext;

        imageExporter = new ImageExporter(context2.getSlideSupplier().get().getSlideModel(), context2.getViewerState(),
                context2.getDisplayOptions(), context2.getApiClient());
    }

    @Override
    protected void onFinished() {
        try {
            imageExporter.destroy();
        } finally {
            super.onFinished();
        }
    }

    /**
     * Renders the snapshot for export based on the current screen position of
     * the rendered image.
     * 
     * @param roiRegion
     *            The ROI bounds of the enclosing content
     * @param imageData
     *            The image placement of the enclosing content
     * @param feedback
     *            The feedback sink for user status/errors etc.
     */
    @Override
    protected void exportRoi(MediaArea roiRegion, ImageData imageData, final ExportFeedback feedback) {
        // Create the export background task
        Task task = null;

        try {
            // Figure out how big to render and export
            ImagePosition position = renderer.render(roiRegion, imageData, feedback);

            if (position == ImagePosition.EMPTY) {
                feedback.cancelling(getString("viewer.export.default.cancelling"));
                return;
            }

            // Create export target
            final SinkFactory.ImageSink sink = sinkFactory.createSink(position, feedback);

            if (sink == SinkFactory.NO_OP) {
                feedback.cancelling(getString("viewer.export.default.cancelling"));
                return;
            }

            feedback.working(getString("viewer.export.snapshot.working.preparing"));

            task = new Task() {
                @Override
                protected void execute() throws Exception {
                    imageExporter.export(position, context2.getImageSupplier().get(), new ExportListener() {
                        @Override
                        public void exported(BufferedImage img, ImageData result) {
                            try {
                                sink.accept(img, result, feedback);

                                if (!feedback.isFinished()) {
                                    feedback.finished(ExportFeedback.CANCELLED);
                                }
                            } catch (Exception e) {
                                feedback.failing(e.getLocalizedMessage(), e);
                            } finally {
                                reportCancellation(feedback);
                            }
                        }

                        @Override
                        public void failed(String msg) {
                            feedback.fail(msg);
                        }
                    });
                }
            };
        } catch (Exception e) {
            feedback.failing(e.getMessage(), e);
        } finally {
            if (feedback.isCancelling()) {
                reportCancellation(feedback);
            }
        }

        // Export in the background to keep the UI responsive
        if (task != null && !feedback.isCancelling()) {
            runJob(task, feedback);
        }
    }
    
    private final ImageExporter imageExporter;
    private final SinkFactory sinkFactory;
    private final SnapshotRenderer renderer;
    private final ExportContext context2;
    
    /**
     * <code>ExportContext</code> for use with the <code>SnapshotExportProcedure</code>
     * 
     * 
     */
    public interface ExportContext extends RoiProcedureContext {
        ObservableCollection<ImageRequest> getImageSupplier();
        ObservableCollection<DisplayedSlideDescription> getSlideSupplier();
        SlideSet getViewerState();
        ImageDisplayViewOptions getDisplayOptions();
        ProductionTarget getApiClient();
    }
}
