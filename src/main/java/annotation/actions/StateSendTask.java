/*
 * Sends pending state changes to the server, but only when this client is master; other
 * participants return at once. After a successful send, the session's last-sent time is set to the
 * current time. API errors go to the session's error handler.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Task;
import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiException;

class StateSendTask extends Task {

    final CollaborationClientSession owner;


    StateSendTask(CollaborationClientSession owner) {
        this.owner = owner;
    }


    @Override
    protected void execute() throws Exception {

        // For non-masters getChangedStates is never called, so their pending set keeps growing
        // until they become master.
        if ( !CollaborationClientSession.modelOf(owner).isMaster()) {
            return;
        }

        try {
            MediaRequest product = CollaborationClientSession.mediaSetOf(owner).get().getRequest();
            // Compared by identity with NONE. With no media loaded nothing is sent, and pending
            // changes stay queued.
            if (product != MediaRequest.NONE) {
                CollaborationClientSession.apiOf(owner).sendCollaborationState(product.getMediaId(),
                    CollaborationClientSession.modelOf(owner).getCollaborationId(),
                    null,
                    CollaborationClientSession.modelOf(owner).getStateTimestamp(),
                    CollaborationClientSession.registryOf(owner).getChangedStates());
                // Set only after the send returns, so a failed send leaves the previous time in
                // place.
                CollaborationClientSession.setLastStateSent(owner, System.currentTimeMillis());
            } else {
                CollaborationClientSession.getLogger().info("No media reference, not sending update");
            }
        } catch (CollaborationApiException handled) {
            CollaborationClientSession.handleApiError(owner, handled);
        }

    }


}
