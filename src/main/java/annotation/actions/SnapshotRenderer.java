package annotation.actions;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

/**
 * This interface is used to expose API specifically to the Snapshot
 * <code>ExportProcedure</code> that produces an image to be exported from the
 * currently visible viewer screen.
 * <p>
 * The <code>SnapshotRenderer</code> operates as part of the <i>Renderer</i>
 * and <i>Exporter</i> combination that is facilitated by the
 * <code>ExportProcedure</code>.
 * 
 */
public interface SnapshotRenderer {
    /**
     * Determines the position of the snapshot image.
     * 
     * @return the image position, or {@link ImagePosition#CANCEL} when the
     *         export is cancelled
     */
    ImagePosition render(MediaArea roi, ImageData imageData, ExportFeedback feedback);
}
