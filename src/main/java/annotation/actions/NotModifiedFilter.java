/*
 * An annotation condition on the bound models that matches a model only when isModified() is
 * false; the constructor calls invalidate() once super has been given the binding.
 */
package annotation.actions;

import com.quatetix.mscope.viewer.component.annotations.AnnotationModelBinding;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;

class NotModifiedFilter extends AbstractAnnotationCondition
{
  NotModifiedFilter( AnnotationModelBinding binding )
  {
    super( binding );

    invalidate();
  }

  @Override protected boolean matches( AnnotationModel model )
  {
    return !model.isModified();
  }
}
