/*
 * Narrows the collaboration action condition. An action passes only when the parent check allows
 * it and it is also one of the annotation browse actions.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.viewer.component.annotations.AnnotationAction;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

class AnnotationActionFilter extends CollaborationFactoryAction {

    AnnotationActionFilter(CollaborationModel model) {
        super(model);
    }


    @Override
    protected boolean isAllowed(ActionKey notification, String token) {
        // The parent check runs first, so the set lookup happens only for actions that check
        // already allows.
        return super.isAllowed(notification, token) && AnnotationAction.browseActions.contains(notification);
    }


}
