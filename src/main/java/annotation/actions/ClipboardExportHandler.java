/*
 * Supplies an export sink that copies the rendered snapshot to the system clipboard and then
 * reports completion. It ignores the position and the feedback given to createSink and reports on
 * the feedback passed to accept.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

import java.awt.image.BufferedImage;

class ClipboardExportHandler implements SinkFactory {
  @Override
  public SinkFactory.ImageSink createSink(ImagePosition position, ExportFeedback feedback) {
    return new SinkFactory.ImageSink() {
      @Override
      public void accept(BufferedImage snapshot, ImageData imageData, ExportFeedback feedback) {
        ClipboardUtils.copyImage(snapshot);
        feedback.finished(MessageBundle.getString("viewer.export.snapshot.clipboard.finished"));
      }
    };
  }
}
