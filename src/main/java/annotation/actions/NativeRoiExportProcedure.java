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

  NativeRoiExportProcedure(RoiAction action, ExportInput input) {
    super(action, true, input);
    slideDescription = input.getSlideDescription().get();
  }

  @Override
  protected void exportRoi(MediaArea roi, ImageData data, ExportFeedback reporter) {
    DownloadTask task;
    try {
      reporter.prompt(MessageBundle.getString("viewer.export.default.userinput.magselection"));
      PixelFormat pixelFormat = data.getPixelFormat();
      SlideLevel magnification = ExportHelper.resolverFor(
        new DefaultTileFinder(magSelectionFilter), getParentComponent()).resolve(roi, data);
      if (magnification == null) {
        reporter.cancelled(MessageBundle.getString("viewer.export.default.cancelling"));
        return;
      }
      reporter.prompt(MessageBundle.getString("viewer.export.default.userinput.fileselection"));
      String filePath = FileSearch.normalizePath(ExportHelper.dialogsFor(getParentComponent()).chooseFile(
        slideDescription.getMedia().getName(),
        new ResolvedPosition(
          data.getPixelFormat(), roi.getLocation(), new AnchorPosition(roi, data.getPixelFormat().getSize())
        ), ImageRequest.DEFAULT, new NativeSaveOptions()
      ));
      if (StringUtils2.isBlank(filePath)) {
        reporter.cancelled(MessageBundle.getString("viewer.export.default.cancelling"));
        return;
      }
      MediaArea region = RegionConverter.convert(roi, data);
      StringBuilder url = new StringBuilder(slideDescription.getSource().getUrl().toExternalForm());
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
          ((SlideTile)pixelFormat.atLevel(magnification).getTiles().iterator().next()).getSpec().getLayerId()
        )
        .append('&')
        .append("zlevel")
        .append('=')
        .append(pixelFormat.getDepth().getIndex())
        .append("&generateTiff=true&targetFileName=")
        .append(filePath);
      reporter.working(MessageBundle.getString("viewer.export.nativeexport.working.downloading"));
      task = new DownloadTask(filePath, url.toString(), reporter);
    } finally {
      if (reporter.isCancelled()) {
        reportCancellation(reporter);
      }
    }
    createFeedback(task, reporter);
  }

  private static void downloadNative(String outputPath, final URL fileUrl, ExportFeedback reporter) {
    OutputStream output = null;
    InputStream input = null;
    try {
      final URLConnection connection = fileUrl.openConnection();
      connection.setReadTimeout(0);
      connection.connect();
      input = connection.getInputStream();
      output = new FileOutputStream(outputPath);
      double progressCount = 0;
      String errorCode = connection.getHeaderField("NativeExportStatus");
      if ((errorCode != null ? Integer.parseInt(errorCode) == 501 : false)){//Work in progress
        IOUtils2.closeQuietly(output);
        new File(outputPath).delete();
        throw new UnsupportedOperationException("Not yet implemented");
      }
      double totalCount = connection.getContentLength();
      byte[] buffer = new byte[4096];
      int read;
      if (!reporter.isCancelled()) {
        String msg = MessageBundle.getString("viewer.export.nativeexport.working.downloading");
        reporter.progress(msg, 0);
        while (
          (read = input.read(buffer)) > 0 && !reporter.isCancelled()
        ) {
          output.write(buffer, 0, read);
          progressCount+= read;
          int perc = (int)Math.round((100*progressCount)/totalCount);
          reporter.progress(msg, perc);
        }
        reporter.progress(msg, 1);
      }
    }
    catch (IOException ex) {
      reporter.fail(MessageBundle.getString("viewer.native.download.error"), ex);
    }
    catch (UnsupportedOperationException ex) {
      reporter.fail(MessageBundle.getString("viewer.native.download.error"), ex);
    }
    finally {
      IOUtils2.closeQuietly(output);
      IOUtils2.closeQuietly((Closeable) input);
    }
  }

  static void access$000(String outputPath, URL fileUrl, ExportFeedback reporter) {
    downloadNative(outputPath, fileUrl, reporter);
  }

  static void access$100(ExportFeedback reporter) {
    reportCancellation(reporter);
  }

  private static final SlideFilter magSelectionFilter = new SlideFilter() {
    public boolean matches(PixelFormat f, AnchorPosition p) {
      if (f.getCount() != 1) {
        return false;
      }
      SlideTile tile = CollectionUtils.first(f.getTiles());
      return tile.getScale() == 1.0 && tile.getSpec().isFull();
    }
  };
}
