/*
 * Saves a viewer snapshot as a JPEG file at a path the user picks. createSink reports that user
 * input is awaited, then asks the dialog helper for a path, using the current slide name, the
 * position and the current image request. A blank choice gets NO_OP instead of a file sink.
 * Otherwise the returned sink writes each snapshot to that path and reports working, finished or
 * failing through its own feedback argument.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

class FileExportHandler implements SinkFactory {
  private final ObservableCollection<DisplayedSlideDescription> slideDescription;
  private final ObservableCollection<ImageRequest> imageProvider;
  private final JComponent component;

  FileExportHandler(
    ObservableCollection<DisplayedSlideDescription> slideDescription, ObservableCollection<ImageRequest> imageProvider, JComponent component
  ) {
    this.slideDescription = slideDescription;
    this.imageProvider = imageProvider;
    this.component = component;
  }

  @Override
  public SinkFactory.ImageSink createSink(ImagePosition position, ExportFeedback feedback) {
    feedback.userInput(MessageBundle.getString("viewer.export.default.userinput.fileselection"));
    final String filePath = chooseFilePath(position);
    if (StringUtils2.isBlank(filePath)) {
      return NO_OP;
    }
    return new ImageSink() {
      @Override
      public void accept(BufferedImage snapshot, ImageData imageData, ExportFeedback feedback) {
        if (!StringUtils2.isBlank(filePath)) {
          try {
            feedback.working(MessageBundle.getString("viewer.export.snapshot.file.working.saving", filePath));
            writeImage(snapshot, "jpeg", filePath);
            feedback.finished(MessageBundle.getString("viewer.export.snapshot.file.finished", filePath));
          } catch (IOException ex) {
            // Failures from writeImage, including the no-writer case, reach the feedback with
            // their exception; unchecked exceptions are not caught here.
            feedback.failing(ex.getLocalizedMessage(), ex);
          }
        }
        else {
          feedback.cancelling(MessageBundle.getString("viewer.export.default.cancelling"));
        }
      }
    };
  }

  protected String chooseFilePath(ImagePosition position) {
    // Both collections are read at call time, so the dialog sees the slide and image request
    // current when the export starts.
    return ExportHelper.dialogsFor(component).chooseFile(
      slideDescription.get().getSlideRequest().getName(),
      position,
      imageProvider.get(),
      new SnapshotSaveOptions()
    );
  }

  protected void writeImage(BufferedImage snapshot, String formatName, String filePath) throws IOException {
    // A null path writes nothing and returns normally.
    if(filePath != null) {
      // ImageIO.write returns false when no registered writer handles the format, so that case
      // becomes an IOException and is not reported as a success.
      if (!ImageIO.write(snapshot, formatName, new File(filePath))) {
        throw new IOException("No image writer available for format: " + formatName);
      }
    }
  }

}
