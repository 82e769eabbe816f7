/*
 * Turns a CollaborationSystemStateMsg, the answer to the poll for online users, into plain values
 * once, in the constructor; the timestamp and chat messages go to CollaborationState.
 */
package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationInvitationMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationSystemStateMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationUserMsg;

import java.util.ArrayList;
import java.util.List;

/**
 * The users online on a media, the invitations to a user and the collaboration he takes part in.
 */
public class CollaborationSystemState extends CollaborationState {

    private final List<CollaborationUser> onlineUsers = new ArrayList<CollaborationUser>();
    private final List<CollaborationInvitationMsg> invitations;
    private final String collaborationId;
    private final String master;

    public CollaborationSystemState(CollaborationSystemStateMsg message) {
        // A missing timestamp becomes null.
        super(message.hasTimestamp() ? message.getTimestamp() : null, message.getChatMessagesList());
        for (CollaborationUserMsg user : message.getOnlineUsersList()) {
            // Only the user name is kept from each user message, in the order the service listed
            // them.
            onlineUsers.add(new CollaborationUser(user.getUsername()));
        }
        // The invitations stay protobuf messages, held as the message's own list.
        invitations = message.getInvitationsList();
        // Fields the message may lack become null, so callers test for null; a null collaboration
        // id means the user takes part in no collaboration.
        collaborationId = message.hasCollaborationId() ? message.getCollaborationId() : null;
        master = message.hasMaster() ? message.getMaster() : null;
    }

    public List<CollaborationUser> getOnlineUsers() {
        return onlineUsers;
    }

    public List<CollaborationInvitationMsg> getInvitations() {
        return invitations;
    }

    /** The collaboration the user takes part in, or null. */
    public String getCollaborationId() {
        return collaborationId;
    }

    /** The user who leads that collaboration. */
    public String getMaster() {
        return master;
    }
}
