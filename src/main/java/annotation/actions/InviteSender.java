/*
 * Sends a collaboration invitation. The input triple holds the collaboration id, the invited user
 * and a flag passed through to the server. The inviter sets itself as master, joins the
 * collaboration, and sends the invite together with the full state of every registry item.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.InputTask;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;

class InviteSender implements InputTask<Triple<String, CollaborationUser, Boolean>> {

    final CollaborationClientSession owner;

    InviteSender(CollaborationClientSession owner) {
        this.owner = owner;
    }


    @Override
    public Object perform(Triple<String, CollaborationUser, Boolean> request) throws Exception {

        // Read before anything below changes the model. Only an inviter who was not yet
        // collaborating starts the collaboration, so inviting from an active one does not start it
        // again.
        boolean becomeMaster = !CollaborationClientSession.modelOf(owner).isCollaborating();
        // The media id here comes from the media set item, while the accept and reject tasks read
        // it from the model.
        final MediaRequest product = CollaborationClientSession.mediaSetOf(owner).get().getRequest();
        final String targetUser = request.second.getUsername();
        final String access = CollaborationClientSession.modelOf(owner).getUserId();
        long timestamp = CollaborationClientSession.modelOf(owner).getSystemTimestamp();

        CollaborationClientSession.modelOf(owner).setMasterId(access);
        CollaborationClientSession.joinCollaboration(owner, request.first);
        // getAllStates is used, not getChangedStates, so the pending set is left for the next
        // regular state send.
        CollaborationClientSession.apiOf(owner).sendInvite(product.getMediaId(), request.first, access, targetUser, timestamp, request.third,CollaborationClientSession.registryOf(owner).getAllStates());
        if (becomeMaster) {
            owner.startCollaboration();
        }

        return null;

    }


}
