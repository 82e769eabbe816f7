package com.quatetix.mscope.media.comm.client.service.collaboration;

import annotation.actions.Pair;

import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.commonviewer.common.mediacomm.SimpleMediaCommClient;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationParticipationState;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationSystemState;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationParticipationStateMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationStateListMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationStateMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationSystemStateMsg;
import com.google.protobuf.ByteString;

import java.io.IOException;

/**
 * The collaboration service over the media communication API: {@code <url>/Collaboration?op=<operation>&product=<media
 * id>&...}. The states of a collaboration go as a {@code CollaborationStateListMsg}; the users online and the state of
 * a collaboration come back as {@code CollaborationSystemStateMsg} and {@code CollaborationParticipationStateMsg}, once
 * the service has news after the timestamp given (it waits for them).
 */
public class CollaborationApiImpl {

    private final SimpleMediaCommClient client;
    private final String userName;

    /**
     * @param userName the name the user chose, or null for none
     */
    public CollaborationApiImpl(SimpleMediaCommClient client, String userName) {
        this.client = client;
        this.userName = userName;
    }

    public void sendAccept(String productId, String collaborationId, String userId, long timestamp)
            throws CollaborationApiException, IOException {
        send(null, "accept", productId, "collaboration", collaborationId, "user", userId, "timestamp", "" + timestamp);
    }

    public void sendReject(String productId, String collaborationId, String userId, long timestamp)
            throws CollaborationApiException, IOException {
        send(null, "reject", productId, "collaboration", collaborationId, "user", userId, "timestamp", "" + timestamp);
    }

    /**
     * Invites a user into the collaboration (made when it is new), whose states are those given.
     *
     * @param follow whether the invited user's view follows the leader's
     */
    public void sendInvite(String productId, String collaborationId, String userId, String targetUser, long timestamp,
            boolean follow, Iterable<Pair<String, byte[]>> states) throws CollaborationApiException, IOException {
        send(toMessage(states), "invite", productId, "collaboration", collaborationId, "user", userId,
                "target", targetUser, "timestamp", "" + timestamp, "follow", "" + follow);
    }

    /**
     * @param tag the user the message goes to, or {@code collaboration-session-<id>} for all in the collaboration
     */
    public void sendChatMessage(String productId, String collaborationId, String userId, String tag, String message,
            long timestamp) throws CollaborationApiException, IOException {
        send(null, "chat", productId, "collaboration", collaborationId, "user", userId, "tag", tag, "text", message,
                "timestamp", "" + timestamp);
    }

    /**
     * The users online on the media, the user's invitations and collaboration, and the chat messages to him, once there
     * is news after the timestamp; the user counts as online on the media while he asks.
     */
    public CollaborationSystemState getOnlineUsers(String productId, long timestamp, String collaborationId,
            String userName, String clientId) throws CollaborationApiException, IOException {
        return new CollaborationSystemState(CollaborationSystemStateMsg.parseFrom(send(null, "online", productId,
                "timestamp", "" + timestamp, "collaboration", collaborationId, "user", userName, "client", clientId,
                "name", this.userName)));
    }

    /**
     * The states of the collaboration changed after the timestamp, its leader and participants, and the chat messages
     * to all in it, once there is news.
     */
    public CollaborationParticipationState getCollaborationState(String productId, String collaborationId,
            long timestamp, String clientId) throws CollaborationApiException, IOException {
        return new CollaborationParticipationState(CollaborationParticipationStateMsg.parseFrom(send(null, "state",
                productId, "collaboration", collaborationId, "timestamp", "" + timestamp, "client", clientId)));
    }

    public void sendDisconnect(String productId, String collaborationId, String userId, long timestamp)
            throws CollaborationApiException, IOException {
        send(null, "disconnect", productId, "collaboration", collaborationId, "user", userId,
                "timestamp", "" + timestamp);
    }

    /**
     * Sends the changed states of the collaboration that the user leads.
     *
     * @param request the request the states answer, or null
     */
    public void sendCollaborationState(String productId, String collaborationId, String request, long timestamp,
            Iterable<Pair<String, byte[]>> states) throws CollaborationApiException, IOException {
        send(toMessage(states), "update", productId, "collaboration", collaborationId, "request", request,
                "timestamp", "" + timestamp);
    }

    /** The client is no longer on the media. */
    public void unregister(String productId, String clientId) throws CollaborationApiException, IOException {
        send(null, "unregister", productId, "client", clientId);
    }

    private static byte[] toMessage(Iterable<Pair<String, byte[]>> states) {
        CollaborationStateListMsg.Builder message = CollaborationStateListMsg.newBuilder();
        for (Pair<String, byte[]> state : states) {
            message.addStates(CollaborationStateMsg.newBuilder().setKey(state.first)
                    .setData(ByteString.copyFrom(state.second)));
        }
        return message.build().toByteArray();
    }

    private byte[] send(byte[] body, String op, String productId, String... parameters)
            throws CollaborationApiException, IOException {
        String[] all = new String[parameters.length + 4];
        all[0] = "op";
        all[1] = op;
        all[2] = "product";
        all[3] = productId;
        int n = 4;
        for (int i = 0; i < parameters.length; i += 2) {
            if (parameters[i + 1] != null) {
                all[n++] = parameters[i];
                all[n++] = parameters[i + 1];
            }
        }
        String[] given = java.util.Arrays.copyOf(all, n);
        try {
            return body != null ? client.post(body, given) : client.get(given);
        } catch (DownloadException e) {
            throw new CollaborationApiException(op + ": " + e.getMessage(), e.getReason() == DownloadException.Type.NOT_FOUND
                    ? CollaborationApiException.Type.COLLABORATION_NOT_FOUND : CollaborationApiException.Type.OTHER, e);
        }
    }
}
