package annotation.actions;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

/**
 * The condition of the actions of a viewer that takes part in a collaboration that another user leads: they are off,
 * but for the leader's own (which come with his name as their source).
 */
class CollaborationFactoryAction extends ConditionObserver {

    private final CollaborationModel model;
    private final SlideSetObserver<CollaborationModel> observer = new SlideSetObserver<CollaborationModel>() {
        @Override
        public void onChanged(CollaborationModel source) {
            notifyChanged();
        }
    };

    CollaborationFactoryAction(CollaborationModel model) {
        this.model = model;
        model.addListener(observer);
    }

    @Override
    protected boolean evaluate(ActionKey key, String source) {
        return !isAllowed(key, source);
    }

    /**
     * Whether the action may run for the source.
     */
    protected boolean isAllowed(ActionKey notification, String token) {
        return !model.isCollaborating() || model.isMaster() || token != null && token.equals(model.getMasterId());
    }

    @Override
    public void destroy() {
        model.removeListener(observer);
        super.destroy();
    }
}
