/*
 * Base for conditions that depend on both the bound annotation model and a current frame index. It
 * re-runs invalidate on every frame change, and AfterLastFrameFilter and BeforeFirstFrameFilter
 * compare currentFrame() with the annotation's frame range in matches.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.AnnotationModelBinding;

abstract class AbstractFrameFilter extends AbstractAnnotationCondition
{
  private final Observable2<Integer> frameSource;

  AbstractFrameFilter( AnnotationModelBinding binding,
                       Observable2<Integer> frameSource )
  {
    super( binding );

    this.frameSource = frameSource;
    // frameListener is already set here, because Java runs field initializers right after
    // super(binding) returns and before the rest of this body.
    this.frameSource.addListener( frameListener );

    invalidate();
  }

  @Override public void destroy()
  {
    // The finally block makes base cleanup run even if removeListener throws.
    try { frameSource.removeListener( frameListener ); frameListener = null; }
    finally { super.destroy(); }
  }

  public int currentFrame()
  {
    // Auto-unboxes the Integer, so a null frame value throws NullPointerException.
    return frameSource.get();
  }

  //=============================================================================

  private ValueListener<Integer> frameListener = new ValueListener<Integer>()
  {
    @Override public void valueChanged( Observable2<Integer> source, Integer value )
    {
      invalidate();
    }
  };
}
