/*
 * Condition whose result is the reordering parameter of the annotation state model.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationStateParameter;

class FlagParameterState extends StateCondition<AnnotationStateParameter>
{
  FlagParameterState( Model<AnnotationStateParameter> model )
  {
    super( model, new Parameter[]{ AnnotationStateParameter.reordering } );
  }

  @Override protected boolean evaluate( ActionKey key, String actionClass )
  {
    // Nothing is cached, so the model is read again on each evaluation.
    return model.get( AnnotationStateParameter.reordering );
  }
}
