package annotation.actions;

import com.quatetix.mscope.common.execution.Task;
import com.quatetix.mscope.common.http.HttpUrlBuilder;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;

// Downloads the file exported on the server and deletes it again if the export gets cancelled.
class DownloadTask extends Task {

  private final String outputPath;
  private final String downloadUrl;
  private final ExportFeedback reporter;

  DownloadTask(String outputPath, String downloadUrl, ExportFeedback reporter) {
    this.outputPath = outputPath;
    this.downloadUrl = downloadUrl;
    this.reporter = reporter;
  }

  @Override
  protected void execute() throws Exception {
    try {
      NativeRoiExportProcedure.access$000(
        outputPath, new URL(HttpUrlBuilder.build(downloadUrl)), reporter
      );
      if (!reporter.isCancelled()) {
        reporter.finished(
          MessageBundle.getString("viewer.export.nativeexport.finished", outputPath)
        );
      }
    }
    catch (MalformedURLException ex) {
      reporter.fail(ex.getLocalizedMessage(), ex);
    }
    catch (UnsupportedEncodingException ex) {
      reporter.fail(ex.getLocalizedMessage(), ex);
    }
    catch (Exception ex) {
      reporter.fail(MessageBundle.getString("viewer.native.download.error"), ex);
    } finally {
      if (reporter.isCancelled()) {
        File outputFile = new File(outputPath);
        if (outputFile.exists()) {
          outputFile.delete(); // delete partially downloaded files
        }
      }
      NativeRoiExportProcedure.access$100(reporter);
    }
  }
}
