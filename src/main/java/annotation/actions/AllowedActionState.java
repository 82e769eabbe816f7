/*
 * Condition over the annotation state model that checks whether one configured action is missing
 * from the allowedActions parameter.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationStateParameter;

class AllowedActionState extends StateCondition<AnnotationStateParameter>
{
  private final AnnotationConstants.AllowedAction allowedAction;

  AllowedActionState( AnnotationConstants.AllowedAction allowedAction,
                      Model<AnnotationStateParameter> model )
  {
    super( model, new Parameter[]{ AnnotationStateParameter.allowedActions } );

    this.allowedAction = allowedAction;
  }

  @Override protected boolean evaluate( ActionKey key, String actionClass )
  {
    // Returns true when the set lacks the action. For example, the set {READ_ALLOWED} checked for
    // CREATE_UPDATE_DELETE_ALLOWED gives true, and a listed action gives false.
    return !model.get( AnnotationStateParameter.allowedActions ).contains( allowedAction );
  }
}
