/*
 * Exports a region of interest at a native slide level: the slide server generates a TIFF, which
 * is then downloaded to a local file. exportRoi first asks for a magnification among physical,
 * non-virtual levels, then for a target path; leaving either unset cancels the export. It then
 * appends the region, level id, z-level and target file name as query parameters to the slide URL.
 * It hands the resulting download task to runJob. downloadNative streams the response into the
 * file, reports percentage progress and stops copying once the feedback is cancelling.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.AnchorPosition;
import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.common.util.FileSearch;
import com.quatetix.mscope.common.util.IOUtils2;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.imaging.util.ImageRequest;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractRoiExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportFeedback;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

class NativeRoiExportProcedure extends AbstractRoiExportProcedure {
  private final DisplayedSlideDescription slideDescription;

  NativeRoiExportProcedure(RegionSelector action, ExportInput input) {
    super(action, true, input);
    // Read once here, so this procedure keeps using the slide described when it was created.
    slideDescription = input.getSlideDescription().get();
  }

  @Override
  protected void exportRoi(MediaArea roi, ImageData data, ExportFeedback reporter) {
    NativeExportDownloadTask task;
    try {
      reporter.userInput(MessageBundle.getString("viewer.export.default.userinput.magselection"));
      // Only levels that pass magSelectionFilter are offered; a null choice means no level was
      // picked.
      SlideLevel magnification = ExportHelper.resolverFor(
        new DefaultTileFinder(magSelectionFilter, slideDescription.getSlideModel()), getParentComponent()).choose(roi, data);
      if (magnification == null) {
        reporter.cancelling(MessageBundle.getString("viewer.export.default.cancelling"));
        return;
      }
      reporter.userInput(MessageBundle.getString("viewer.export.default.userinput.fileselection"));
      String filePath = FileSearch.normalizePath(ExportHelper.dialogsFor(getParentComponent()).chooseFile(
        slideDescription.getSlideRequest().getName(),
        new ImagePosition(
          roi.getCenter(), magnification.getInverseScale(), new AnchorPosition(roi, slideDescription.getSlideModel().getSize()).scale(magnification.getScale())
        ), ImageRequest.DEFAULT, new NativeSaveOptions()
      ));
      if (StringUtils2.isBlank(filePath)) {
        reporter.cancelling(MessageBundle.getString("viewer.export.default.cancelling"));
        return;
      }
      // The ROI is converted against the full slide size before its coordinates are sent.
      MediaArea region = RegionConverter.convert(roi, slideDescription.getSlideModel().getSize());
      StringBuilder url = new StringBuilder(slideDescription.getSlideRequest().getUrl().toExternalForm());
      // Each parameter is added with a leading '&', so the slide URL must already carry a query
      // string. For example, a region at 100,200 of size 512x256 on level id 3 adds roi.x=100,
      // roi.y=200, roi.width=512, roi.height=256, layer=3, zlevel=0 and generateTiff=true,
      // followed by the target file name. The level id is read from the chosen level as a
      // DescribedLevel.
      url.append('&')
        .append("roi.x")
        .append('=')
        .append(region.getX())
        .append('&')
        .append("roi.y")
        .append('=')
        .append(region.getY())
        .append('&')
        .append("roi.width")
        .append('=')
        .append(region.getWidth())
        .append('&')
        .append("roi.height")
        .append('=')
        .append(region.getHeight())
        .append('&')
        .append("layer")
        .append('=')
        .append(
          ((DescribedLevel) magnification).getLevel().getId()
        )
        .append('&')
        .append("zlevel")
        .append('=')
        .append(0)
        .append("&generateTiff=true&targetFileName=")
        .append(filePath);
      reporter.working(MessageBundle.getString("viewer.export.nativeexport.working.downloading"));
      task = new NativeExportDownloadTask(filePath, url.toString(), reporter);
    } finally {
      // Both early returns pass through here, so a cancelled prompt is reported before exportRoi
      // ends; runJob is reached only after both prompts succeed.
      if (reporter.isCancelling()) {
        reportCancellation(reporter);
      }
    }
    runJob(task, reporter);
  }

  /**
   * Reports errors as failures on the feedback instead of throwing them.
   */
  static void downloadNative(String outputPath, final URL fileUrl, ExportFeedback reporter) {
    OutputStream output = null;
    InputStream input = null;
    try {
      final URLConnection connection = fileUrl.openConnection();
      // A timeout of zero disables the read timeout, so a slow server response blocks instead of
      // failing.
      connection.setReadTimeout(0);
      connection.connect();
      input = connection.getInputStream();
      output = new FileOutputStream(outputPath);
      double progressCount = 0;
      String errorCode = connection.getHeaderField("NativeExportStatus");
      // A NativeExportStatus header of 501 closes and deletes the output file just created; the
      // exception thrown here is caught below and reported as a failure.
      if ((errorCode != null ? Integer.parseInt(errorCode) == 501 : false)){//Work in progress
        IOUtils2.closeQuietly(output);
        new File(outputPath).delete();
        throw new UnsupportedOperationException("Not yet implemented");
      }
      double totalCount = connection.getContentLength();
      byte[] buffer = new byte[4096];
      int read;
      if (!reporter.isCancelling()) {
        String msg = MessageBundle.getString("viewer.export.nativeexport.working.downloading");
        reporter.progress(msg, 0);
        // Cancellation is checked before each write, so a cancel stops the copy after the current
        // chunk of at most 4096 bytes.
        while (
          (read = input.read(buffer)) > 0 && !reporter.isCancelling()
        ) {
          output.write(buffer, 0, read);
          progressCount+= read;
          // With a content length of 10000 and 2500 bytes copied so far, perc is round(250000 /
          // 10000) = 25.
          int perc = (int)Math.round((100*progressCount)/totalCount);
          reporter.progress(msg, perc);
        }
        // Reported after the loop even when cancellation ended it early.
        reporter.progress(msg, 100);
      }
    }
    catch (IOException ex) {
      reporter.failing(MessageBundle.getString("viewer.native.download.error"), ex);
    }
    catch (UnsupportedOperationException ex) {
      reporter.failing(MessageBundle.getString("viewer.native.download.error"), ex);
    }
    finally {
      // Runs after success, failure and cancellation alike.
      IOUtils2.closeQuietly(output);
      IOUtils2.closeQuietly((Closeable) input);
    }
  }

  /**
   * Limits magnification choices to levels that have a physical scale and are not virtual.
   */
  private static final TileFilter magSelectionFilter = new TileFilter() {
    public boolean accept(SlideLevel f, AnchorPosition p) {
      return f.isPhysicalScale() && !f.isVirtual();
    }
  };
}
