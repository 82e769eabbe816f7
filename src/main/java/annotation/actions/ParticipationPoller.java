/*
 * Polls the server in a loop for the state of the joined collaboration and its chat, keyed by the
 * state timestamp rather than the system timestamp. Each round reads the media reference, state
 * timestamp and collaboration id under the model lock. It then fetches newer state and applies it
 * only if the state is newer than the model's current state timestamp and the session is running.
 * Unlike the online users poller, this loop passes every API error to the error handler, and any
 * other exception ends the collaboration.
 */
package annotation.actions;

import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiException;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationParticipationState;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationState;

class ParticipationPoller implements Runnable {


    final CollaborationClientSession owner;


    ParticipationPoller(CollaborationClientSession owner) {
        this.owner = owner;
    }


    @Override
    public void run() {

        try {

            while ( true ) {

                long timeStamp;
                String access;
                MediaRequest product;

                synchronized (CollaborationClientSession.modelOf(owner)) {

                    product = CollaborationClientSession.modelOf(owner).getMediaReference();

                    // Breaking here also releases the lock, and ends polling once the media
                    // reference has been cleared.
                    if (product == null) { break;}

                    timeStamp = CollaborationClientSession.modelOf(owner).getStateTimestamp();
                    access = CollaborationClientSession.modelOf(owner).getCollaborationId();

                }

                // With no collaboration id, one request is still made with a null id before the
                // check below stops the loop.
                try {

                    CollaborationParticipationState state = CollaborationClientSession.apiOf(owner).getCollaborationState(product.getMediaId(),access,timeStamp,CollaborationClientSession.modelOf(owner).getClientId());
                    Long actionTimestamp = state.getTimestamp();

                    if (actionTimestamp != null && actionTimestamp > CollaborationClientSession.modelOf(owner).getStateTimestamp() ) {

                        if ( CollaborationClientSession.isRunning(owner) ) {
                            CollaborationClientSession.applyParticipationState(owner, actionTimestamp, state);
                            CollaborationClientSession.applyChatMessages(owner, actionTimestamp, (CollaborationState) state);
                        }

                    }

                } catch (CollaborationApiException e) {
                    // After the error is handled, the loop goes on to its next round if a
                    // collaboration id was set.
                    CollaborationClientSession.handleApiError(owner,e);
                }

                // polling continues as long as a collaboration is joined
                if (access == null) { break; }

            }

        } catch (Exception problem) {
            CollaborationClientSession.getLogger().error("unexpected exception - end collaboration?", problem);
            // The collaboration is ended locally after the error is logged, because this loop has
            // stopped polling for it.
            CollaborationClientSession.endCollaboration(owner);
        }

    }


}
