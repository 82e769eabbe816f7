/*
 * Per-annotation condition on the annotation's shape type code.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.AnnotationModelBinding;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class RestrictedShapeFilter extends AbstractAnnotationCondition
{
  RestrictedShapeFilter( AnnotationModelBinding binding )
  {
    super( binding );

    invalidate();
  }

  @Override protected boolean matches( AnnotationModel model )
  {
    switch ( model.getAnnotation().getShape().getShapeType() )
    {
    // Types 2, 3, 6 and 9 give false and any other type gives true. For example, type 9 is false
    // here but true in SimpleShapeFilter.
    case 2:
    case 3:
    case 6:
    case 9:
      return false;
    default:
      return true;
    }
  }
}
