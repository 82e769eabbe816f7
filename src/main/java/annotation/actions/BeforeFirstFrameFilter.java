/*
 * Frame condition that matches when the current frame lies strictly before the annotation's first
 * frame.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.AnnotationModelBinding;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class BeforeFirstFrameFilter extends AbstractFrameFilter
{
  BeforeFirstFrameFilter( AnnotationModelBinding binding,
                          Observable2<Integer> frameSource )
  {
    super( binding, frameSource );
  }

  @Override protected boolean matches( AnnotationModel model )
  {
    int frame = model.getAnnotation().getFirstFrame();
    // A negative first frame never matches. For example, a first frame of 4 matches at frames 0 to
    // 3, but not at 4.
    return frame >= 0 && currentFrame() < frame;
  }
}
