/*
 * Per-annotation condition comparing the annotation's relative magnification index with the
 * current view's magnification factor. It re-runs invalidate on every new ImageData value.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.AnnotationModelBinding;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class RelMagFilter extends AbstractAnnotationCondition
{
  private final Observable2<ImageData> relMagSource;

  RelMagFilter( AnnotationModelBinding binding,
                Observable2<ImageData> relMagSource )
  {
    super( binding );

    this.relMagSource = relMagSource;
    this.relMagSource.addListener( relMagListener );

    // Runs after relMagSource is assigned, since matches dereferences it.
    invalidate();
  }

  @Override public void destroy()
  {
    try { relMagSource.removeListener( relMagListener ); relMagListener = null; }
    finally { super.destroy(); }
  }

  @Override protected boolean matches( AnnotationModel model )
  {
    // Uses an exact == comparison. A null ImageData, view or magnification throws
    // NullPointerException.
    return model.getAnnotation().getRelMagIdx() == relMagSource.get().getView().getMagnification().getFactor();
  }

  //=============================================================================

  private ValueListener<ImageData> relMagListener = new ValueListener<ImageData>()
  {
    // Any new ImageData forces recomputation, even when the factor is unchanged.
    @Override public void valueChanged( Observable2<ImageData> source, ImageData value )
    {
      invalidate();
    }
  };
}
