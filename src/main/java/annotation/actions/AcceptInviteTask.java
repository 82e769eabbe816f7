/*
 * Accepts a collaboration invitation. It reads the user id, media reference and system timestamp
 * from the session's model, reports the acceptance to the server, then joins the invited
 * collaboration and starts it on the owning session.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.InputTask;

class AcceptInviteTask implements InputTask<String> {

    final CollaborationClientSession owner;


    AcceptInviteTask(CollaborationClientSession owner) {
        this.owner = owner;
    }


    @Override
    public Object perform(String invitation) throws Exception {

        final String identifier = CollaborationClientSession.modelOf(owner).getUserId();
        final MediaRequest product = CollaborationClientSession.modelOf(owner).getMediaReference();
        final long timestamp = CollaborationClientSession.modelOf(owner).getSystemTimestamp();

        // The accept is sent before joining. If sendAccept throws, the local session does not
        // switch to the invited collaboration.
        CollaborationClientSession.apiOf(owner).sendAccept(product.getMediaId(), invitation, identifier, timestamp);
        CollaborationClientSession.joinCollaboration(owner, invitation);
        owner.startCollaboration();
        return null;

    }


}
