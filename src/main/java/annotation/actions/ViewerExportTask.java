/*
 * Paints the parent component into an image, then hands that image to a file sink inside a job.
 * createSinkFactory builds the handler from the displayed slide and the default image request.
 * doExport captures the snapshot on the calling thread before asking for a sink, so the job only
 * writes an image already taken.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Task;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.RelativeLocation;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Exports a snapshot of what the procedure's component (the whole viewer) shows to a JPEG file the user picks.
 */
class ViewerExportTask extends AbstractExportProcedure {
    private final Observable2<DisplayedSlideDescription> slide;

    ViewerExportTask(ProcedureContext context, Observable2<DisplayedSlideDescription> slide) {
        super(false, context);
        this.slide = slide;
    }

    /** Where the snapshot goes. */
    protected SinkFactory createSinkFactory() {
        return new FileExportHandler(slide, new ValueWrapper<ImageRequest>(ImageRequest.DEFAULT), getParentComponent());
    }

    @Override
    protected void doExport(final ExportFeedback feedback) {
        JComponent component = getParentComponent();
        // Each side is at least 1 because BufferedImage rejects a zero width or height, which a
        // component not yet laid out can have.
        final BufferedImage snapshot = new BufferedImage(Math.max(component.getWidth(), 1),
                Math.max(component.getHeight(), 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = snapshot.createGraphics();
        component.paint(g);
        g.dispose();
        final AnchorPosition size = new AnchorPosition(snapshot.getWidth(), snapshot.getHeight());
        final SinkFactory.ImageSink sink = createSinkFactory().createSink(
                new ImagePosition(RelativeLocation.CENTER, 1, size), feedback);
        // A no-op sink means nothing is to be written, so the cancellation is reported and no job
        // runs.
        if (sink == SinkFactory.NO_OP) {
            feedback.cancelling(MessageBundle.getString("viewer.export.default.cancelling"));
            reportCancellation(feedback);
            return;
        }
        runJob(new Task() {
            @Override
            protected void execute() {
                try {
                    sink.accept(snapshot, new SizedImageData(size.getWidth(), size.getHeight()), feedback);
                } finally {
                    reportCancellation(feedback);
                }
            }
        }, feedback);
    }
}
