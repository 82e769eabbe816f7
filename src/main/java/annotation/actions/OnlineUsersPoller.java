/*
 * Polls the server in a loop for online users, invitations and chat, until the media reference is
 * cleared or the session stops running. Each round reads the media reference and system timestamp
 * under the model lock and asks for changes newer than that timestamp. The result is applied only
 * when its timestamp is newer than the model's current one. API errors other than a missing
 * collaboration go to the session's error handler, and any other exception ends the loop with a
 * logged error.
 */
package annotation.actions;

import com.quatetix.mscope.media.comm.client.service.collaboration.CollaborationApiException;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationState;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationSystemState;

class OnlineUsersPoller implements Runnable {




    final CollaborationClientSession owner;



    OnlineUsersPoller(CollaborationClientSession owner) {
        this.owner = owner;
    }



    @Override
    public void run() {

        try {

            while (true) {

                MediaRequest product;
                long timeStamp;
                synchronized (CollaborationClientSession.modelOf(owner)) {

                    product = CollaborationClientSession.modelOf(owner).getMediaReference();
                    timeStamp = CollaborationClientSession.modelOf(owner).getSystemTimestamp();
                }

                // The media reference becomes null when the client component is destroyed, and
                // that stops this loop.
                if (product == null) { break;}

                try {
                    CollaborationSystemState state = CollaborationClientSession.apiOf(owner).getOnlineUsers(product.getMediaId(),
                        timeStamp,
                        CollaborationClientSession.modelOf(owner).getCollaborationId(),
                        CollaborationClientSession.modelOf(owner).getUserName(),
                        CollaborationClientSession.modelOf(owner).getClientId());

                    Long onlineTimeStamp = state.getTimestamp();
                    // Compared with a fresh read of the model. For example, a state stamped 100 is
                    // dropped when the model already holds 120 from an earlier update.
                    if ( onlineTimeStamp != null && onlineTimeStamp > CollaborationClientSession.modelOf(owner).getSystemTimestamp()) {

                        if ( CollaborationClientSession.isRunning(owner) ) {

                            CollaborationClientSession.applySystemState(owner, onlineTimeStamp, state);
                            // The same state is also applied as a CollaborationState for its chat
                            // messages. A state that is not one throws ClassCastException, which
                            // the outer catch logs, ending the loop.
                            CollaborationClientSession.applyChatMessages(owner, onlineTimeStamp, (CollaborationState) state);

                        }

                    }

                } catch (CollaborationApiException e ) {

                    // COLLABORATION_NOT_FOUND is ignored silently and polling continues.
                    if ( e.getType() != CollaborationApiException.Type.COLLABORATION_NOT_FOUND ) {
                        CollaborationClientSession.handleApiError(owner,e);
                    }

                }

                if (!CollaborationClientSession.isRunning(owner)) { break; }

            }

        } catch (Exception stopping) {
            CollaborationClientSession.getLogger().error(stopping);
        }

    }
}
