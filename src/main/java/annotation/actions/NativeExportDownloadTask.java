/*
 * Runs the download through NativeRoiExportProcedure.downloadNative and reports the outcome on the
 * ExportFeedback. It reports finished with the output path unless cancelling. A malformed URL or
 * an encoding error is reported with the exception's own message, and any other exception with a
 * general download-error message. The finally block deletes the output file when cancelling and
 * always passes the feedback to reportCancellation.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Task;
import com.quatetix.mscope.common.http.HttpUrlBuilder;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

// Downloads the file exported on the server and deletes it again if the export gets cancelled.
class NativeExportDownloadTask extends Task {

  private final String outputPath;
  private final String downloadUrl;
  private final ExportFeedback reporter;

  NativeExportDownloadTask(String outputPath, String downloadUrl, ExportFeedback reporter) {
    this.outputPath = outputPath;
    this.downloadUrl = downloadUrl;
    this.reporter = reporter;
  }

  @Override
  protected void execute() throws Exception {
    try {
      NativeRoiExportProcedure.downloadNative(
        outputPath, new URL(HttpUrlBuilder.build(downloadUrl)), reporter
      );
      // A download that was cancelled ends without a finished message.
      if (!reporter.isCancelling()) {
        reporter.finished(
          MessageBundle.getString("viewer.export.nativeexport.finished", outputPath)
        );
      }
    }
    catch (MalformedURLException ex) {
      reporter.failing(ex.getLocalizedMessage(), ex);
    }
    catch (UnsupportedEncodingException ex) {
      reporter.failing(ex.getLocalizedMessage(), ex);
    }
    catch (Exception ex) {
      reporter.failing(MessageBundle.getString("viewer.native.download.error"), ex);
    } finally {
      // Checked again after the catches, so a cancellation that arrives during a failed download
      // still removes the partial file.
      if (reporter.isCancelling()) {
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
          outputFile.delete(); // delete partially downloaded files
        }
      }
      // Reached on every path, including after a reported failure.
      NativeRoiExportProcedure.reportCancellation(reporter);
    }
  }
}
