package com.quatetix.mscope.viewer.component.collaboration.model;

import annotation.actions.MediaRequest;
import annotation.actions.ObserverList;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationUser;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationChatMsg;
import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationInvitationMsg;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * The user's collaboration: who he is, the media he is on, the users online there, his invitations, the collaboration
 * he takes part in (its leader and participants) and its chat, and the service's times of the last news of each.
 * Its observers are told of every change.
 */
public class CollaborationModel implements Disposable {

    private final ObserverList<CollaborationModel> observers = new ObserverList<CollaborationModel>();
    private final String clientId = UUID.randomUUID().toString();
    private String userName;
    private MediaRequest mediaReference;
    private long systemTimestamp;
    private long stateTimestamp;
    private String collaborationId;
    private String masterId;
    private List<CollaborationUser> onlineUsers = Collections.emptyList();
    private List<CollaborationInvitationMsg> invitations = Collections.emptyList();
    private List<String> participants = Collections.emptyList();
    private final List<CollaborationChatMsg> chatMessages = new ArrayList<CollaborationChatMsg>();

    public void addListener(SlideSetObserver<CollaborationModel> observer) {
        observers.add(observer);
    }

    public void removeListener(SlideSetObserver<CollaborationModel> observer) {
        observers.remove(observer);
    }

    @Override
    public void destroy() {
        observers.destroy();
    }

    /** The viewer's own identifier at the service. */
    public String getClientId() {
        return clientId;
    }

    /** The name the user chose, or null. */
    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
        observers.fire(this);
    }

    /** The user as the others see him: his name, or a guest name made of the client's identifier. */
    public String getUserId() {
        return userName != null ? userName : "guest-" + clientId.substring(0, 8);
    }

    /** The media the user is on, or null when he is on none. */
    public synchronized MediaRequest getMediaReference() {
        return mediaReference;
    }

    public synchronized void setMediaReference(MediaRequest mediaReference) {
        this.mediaReference = mediaReference;
    }

    public synchronized long getSystemTimestamp() {
        return systemTimestamp;
    }

    public synchronized void setSystemTimestamp(long systemTimestamp) {
        this.systemTimestamp = Math.max(this.systemTimestamp, systemTimestamp);
    }

    public synchronized long getStateTimestamp() {
        return stateTimestamp;
    }

    public synchronized void setStateTimestamp(long stateTimestamp) {
        this.stateTimestamp = stateTimestamp;
    }

    /** The collaboration the user takes part in, or null. */
    public synchronized String getCollaborationId() {
        return collaborationId;
    }

    public void setCollaborationId(String collaborationId) {
        synchronized (this) {
            this.collaborationId = collaborationId;
            if (collaborationId == null) {
                masterId = null;
                participants = Collections.emptyList();
            }
        }
        observers.fire(this);
    }

    public synchronized boolean isCollaborating() {
        return collaborationId != null;
    }

    /** The user who leads the collaboration. */
    public synchronized String getMasterId() {
        return masterId;
    }

    public void setMasterId(String masterId) {
        synchronized (this) {
            this.masterId = masterId;
        }
        observers.fire(this);
    }

    /** Whether the user leads the collaboration he takes part in. */
    public synchronized boolean isMaster() {
        return collaborationId != null && getUserId().equals(masterId);
    }

    public synchronized List<String> getParticipants() {
        return participants;
    }

    public void setParticipants(List<String> participants) {
        synchronized (this) {
            this.participants = participants;
        }
        observers.fire(this);
    }

    public synchronized int getParticipantCount() {
        return participants.size();
    }

    public synchronized List<CollaborationUser> getOnlineUsers() {
        return onlineUsers;
    }

    public void setOnlineUsers(List<CollaborationUser> onlineUsers) {
        synchronized (this) {
            this.onlineUsers = onlineUsers;
        }
        observers.fire(this);
    }

    public synchronized List<CollaborationInvitationMsg> getInvitations() {
        return invitations;
    }

    public void setInvitations(List<CollaborationInvitationMsg> invitations) {
        synchronized (this) {
            this.invitations = invitations;
        }
        observers.fire(this);
    }

    public synchronized List<CollaborationChatMsg> getChatMessages() {
        return new ArrayList<CollaborationChatMsg>(chatMessages);
    }

    public void addChatMessages(List<CollaborationChatMsg> messages) {
        synchronized (this) {
            chatMessages.addAll(messages);
        }
        if (!messages.isEmpty()) {
            observers.fire(this);
        }
    }
}
