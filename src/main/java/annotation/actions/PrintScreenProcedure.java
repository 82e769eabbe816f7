/*
 * Prints the current image view as it is displayed. The job handed to runJob requests a sized
 * image from the source, copies it and paints the view's display options over the copy for the
 * print target. It then shows the printer dialog and prints the composed image. Declining the
 * dialog reports cancelling, and any exception is reported as a failure. reportCancellation is
 * called at the end in every case.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Task;
import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.commonviewer.common.basic.RenderingTarget;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterJob;

class PrintScreenProcedure extends AbstractExportProcedure {
  private final PrintSource request;

  PrintScreenProcedure(
    PrintSource request
  ) {
    super(false, request);
    this.request = request;
  }

  @Override
  protected void doExport(final ExportFeedback feedback) {
    runJob(new Task() {
      @Override
      protected void execute() throws Exception {
        try {
          feedback.working(MessageBundle.getString("viewer.export.printscreen.working.image"));
          final Box2<BufferedImage> clipData = new Box2<>();
          request.getSelectionSet().requestSizedImage(new ImageSource.Observer2<ImageData>() {
            @Override
            public void accept(BufferedImage image, ImageData data) {
              // Painting onto a copy of the same size and type leaves the source image unchanged.
              BufferedImage imageCopy = new BufferedImage(image.getWidth(), image.getHeight(), image.getType());
              image.copyData(imageCopy.getRaster());
              Graphics2D g = imageCopy.createGraphics();
              request.getImageDisplay().paint(
                g, new AnchorPosition(image.getWidth(), image.getHeight()), data, RenderingTarget.PRINT
              );
              g.dispose();
              clipData.set(imageCopy);
            }
          });
          // clipData must hold the composed image before this point, so the image request has to
          // call its observer before returning.
          PrinterJob job = PrinterJob.getPrinterJob();
          job.setJobName(MessageBundle.getString("viewer.export.printscreen.jobtitle"));
          job.setPrintable(new PrintableImage(clipData.get()));
          feedback.userInput(MessageBundle.getString("viewer.export.printscreen.userinput.printjob"));
          // printDialog returns false when the user cancels the dialog.
          if (job.printDialog()) {
            feedback.working(MessageBundle.getString("viewer.export.printscreen.working.printing"));
            job.print();
            feedback.finished(MessageBundle.getString("viewer.export.printscreen.finished"));
          }
          else {
            feedback.cancelling(MessageBundle.getString("viewer.export.printscreen.cancel"));
          }
        } catch (Exception ex) {
          feedback.failing(MessageBundle.getString("viewer.export.printscreen.error"), ex);
        } finally {
          // Runs after printing, cancelling or failure alike.
          reportCancellation(feedback);
        }
      }
    }, feedback);
  }
}
