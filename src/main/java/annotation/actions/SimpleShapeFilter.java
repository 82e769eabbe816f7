/*
 * Per-annotation condition on the annotation's shape type code.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.AnnotationModelBinding;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class SimpleShapeFilter extends AbstractAnnotationCondition
{
  SimpleShapeFilter( AnnotationModelBinding binding )
  {
    super( binding );

    invalidate();
  }

  @Override protected boolean matches( AnnotationModel model )
  {
    switch ( model.getAnnotation().getShape().getShapeType() )
    {
    // Types 2, 3 and 6 give false and any other type gives true. For example, type 9 is true here
    // but false in RestrictedShapeFilter.
    case 2:
    case 3:
    case 6:
      return false;
    default:
      return true;
    }
  }
}
