package com.quatetix.mscope.media.comm.client.service.collaboration.old;

import com.quatetix.mscope.media.comm.service.collaboration.CollaborationProtos.CollaborationChatMsg;

import java.util.List;

/**
 * What the collaboration service answered at a time: the chat messages since the time asked about.
 */
public class CollaborationState {

    private final Long timestamp;
    private final List<CollaborationChatMsg> chatMessages;

    protected CollaborationState(Long timestamp, List<CollaborationChatMsg> chatMessages) {
        this.timestamp = timestamp;
        this.chatMessages = chatMessages;
    }

    /** The service's time of the answer; null when it has none. */
    public Long getTimestamp() {
        return timestamp;
    }

    public List<CollaborationChatMsg> getChatMessages() {
        return chatMessages;
    }
}
