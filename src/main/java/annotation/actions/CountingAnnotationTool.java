/*
 * Annotation tool for measurable models that counts points by clicking. Its idle and edit states
 * are both CountingPointState; they differ only in whether the state runs one start/finish editing
 * round when it is first activated. Hit matching looks only at handles.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.PixelLocation;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.MeasurableAnnotationModel;

/**
 * The tool manages the counting points of a {@link AnnotationModel}
 * based on clicking on the view.
 */
public class CountingAnnotationTool
    extends AnnotationTool<MeasurableAnnotationModel> {

  public CountingAnnotationTool(
      ObservableCollection<ImageData> ic,
      ObservableCollection<Boolean> editScopes,
      ImageViewContext annnotations) {
    super(ic, editScopes, annnotations);
  }

  /**
   * Any model that is not a MeasurableAnnotationModel is rejected with an IllegalArgumentException
   * without a message; castModel goes through this check.
   */
  protected MeasurableAnnotationModel asCountingModel(AnnotationModel annotation) {
    if (annotation instanceof MeasurableAnnotationModel) {
      return (MeasurableAnnotationModel) annotation;
    }
    throw new IllegalArgumentException();
  }

  @Override protected ToolState createIdleState() {
    // Passing true makes the state call startEditing and finishEditing once when it is first
    // activated.
    return new CountingPointState(this, true);
  }

  @Override protected ToolState createEditState() {
    return new CountingPointState(this, false);
  }

  /**
   * Returns null when no handle lies under the pixel; otherwise returns whether that handle equals
   * hit.
   */
  @Override protected Boolean matchesHit(Object hit, PixelLocation imagePixel) {
    Handle handle = findHandleAtPoint(imagePixel);
    if (handle != Handle.NONE) {
      return handle.equals(hit);
    }
    return null;
  }

  protected int getLineWidth2() {
      AnnotationModel model = getModel();
      // Falls back to 0 when no model is set.
      return (model != null) ? model.getAnnotation().getLineWidth() : 0;
  }

  @Override
  public String getTypeName() {
    return "countingAnnotation";
  }

  protected AnnotationModel castModel(AnnotationModel annotation) {
    return asCountingModel(annotation);
  }
}
