/*
 * Runnable that merges the chat messages of a polled collaboration state into the session's model
 * and advances the model's system timestamp to the timestamp of that poll.
 */
package annotation.actions;

import com.quatetix.mscope.media.comm.client.service.collaboration.old.CollaborationState;

import java.util.List;

class ChatMessagesUpdate implements Runnable {




    final CollaborationState state;
    final long timestamp;
    final CollaborationClientSession owner;



    ChatMessagesUpdate(CollaborationClientSession owner, CollaborationState state, long timestamp) {
        this.owner = owner;
        this.state = state;
        this.timestamp = timestamp;
    }



    @Override
    public void run() {
        // Both pollers read the media reference and system timestamp under this same model lock,
        // so they see the new messages and the new timestamp change together.
        synchronized (CollaborationClientSession.modelOf(owner)) {

            if (CollaborationClientSession.modelOf(owner) != null) {

                final List chatMessages = state.getChatMessages();

                // With no message list the timestamp stays as it was, so the next poll asks again
                // from the older timestamp.
                if (chatMessages != null) {
                    CollaborationClientSession.modelOf(owner).addChatMessages(chatMessages);
                    CollaborationClientSession.modelOf(owner).setSystemTimestamp(timestamp);
                }

            }

        }
    }
}
