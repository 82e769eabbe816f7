/*
 * Gives the print-screen procedure the view's image source and display options on top of the basic
 * procedure context.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayViewOptions;
import com.quatetix.mscope.viewer.component.export.common.procedure.AbstractExportProcedure;

public interface PrintSource extends AbstractExportProcedure.ProcedureContext {
  ImageSource<ImageData> getSelectionSet();

  ImageDisplayViewOptions getImageDisplay();
}
