/*
 * Runnable that applies a polled system state. Under the model lock it replaces the online users
 * and invitations when those lists are present and the session is running, and it always advances
 * the system timestamp. After the lock is released, a non-empty collaboration id in the state
 * updates the session's collaboration and master.
 */
package annotation.actions;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationSystemState;

import java.util.List;

class CollaborationStateUpdate implements Runnable {




    final CollaborationSystemState state;
    final long timestamp;
    final CollaborationClientSession owner;



    CollaborationStateUpdate(CollaborationClientSession owner, CollaborationSystemState state, long timestamp) {
        this.owner = owner;
        this.state = state;
        this.timestamp = timestamp;
    }



    @Override
    public void run() {
        synchronized (CollaborationClientSession.modelOf(owner)) {

            if (CollaborationClientSession.modelOf(owner) != null) {

                final List onlineUsers = state.getOnlineUsers();

                if (onlineUsers != null && CollaborationClientSession.isRunning(owner)) {
                    CollaborationClientSession.modelOf(owner).setOnlineUsers(onlineUsers);
                }
                final List invitations = state.getInvitations();

                if (invitations != null && CollaborationClientSession.isRunning(owner)) {
                    CollaborationClientSession.modelOf(owner).setInvitations(invitations);
                }
                // The timestamp advances even when the session is not running or both lists are
                // null, so the next poll asks only for newer changes.
                CollaborationClientSession.modelOf(owner).setSystemTimestamp(timestamp);

            }

        }

        // An empty or missing collaboration id leaves the session's current collaboration
        // untouched.
        if (!StringUtils2.isEmpty(state.getCollaborationId())) {
            CollaborationClientSession.updateCollaboration(owner,state.getCollaborationId(), state.getMaster());
        }
    }
}
