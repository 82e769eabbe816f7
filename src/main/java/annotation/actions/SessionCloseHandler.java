package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

/**
 * When the image view that runs the collaboration client closes, the user no longer takes part in a collaboration.
 */
class SessionCloseHandler implements Overlay {

    private final CollaborationModel model;

    SessionCloseHandler(CollaborationModel model) {
        this.model = model;
    }

    @Override
    public void dispose() {
        model.setCollaborationId(null);
    }
}
