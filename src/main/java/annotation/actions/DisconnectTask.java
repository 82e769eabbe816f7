/*
 * Leaves the current collaboration. It sends a disconnect with the media id, collaboration id,
 * user id and state timestamp, then ends the collaboration locally.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Task;

class DisconnectTask extends Task {




    final CollaborationClientSession owner;



    DisconnectTask(CollaborationClientSession owner) {
        this.owner = owner;
    }



    @Override
    protected void execute() throws Exception {

        final String identifier = CollaborationClientSession.modelOf(owner).getUserId();
        final String access = CollaborationClientSession.modelOf(owner).getCollaborationId();
        // The state timestamp is used here, while the invite, accept, reject and chat tasks send
        // the system timestamp.
        final long timestamp = CollaborationClientSession.modelOf(owner).getStateTimestamp();
        final MediaRequest product = CollaborationClientSession.modelOf(owner).getMediaReference();

        CollaborationClientSession.apiOf(owner).sendDisconnect(product.getMediaId(), access, identifier, timestamp);
        // Reached only after sendDisconnect returns; if that call throws, the local collaboration
        // stays active.
        CollaborationClientSession.endCollaboration(owner);

    }



}
