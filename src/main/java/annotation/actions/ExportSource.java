/*
 * Adapts the shared export source base to PrintSource, so the print-screen procedure can reach the
 * view's image source, selection and display options. Each accessor forwards to the source held by
 * the base class.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayViewOptions;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportProcedure;
import com.quatetix.mscope.viewer.component.export.common.procedure.ExportSourceBase;

class ExportSource extends ExportSourceBase implements PrintSource {
  ExportSource(final ExportProcedure procedure, TaskSink context, ImageViewContext viewContext) {
    super(viewContext, procedure, context);
  }

  @Override
  public ImageSource<ImageData> getSelectionSet() {
    return source.getImageSource();
  }

  /** The selection of the image view. */
  com.quatetix.mscope.viewer.common.selection.ImageSelection getSelection() {
    return source.getImageSelection();
  }

  @Override
  public ImageDisplayViewOptions getImageDisplay() {
    return source.getViewOptions();
  }
}
