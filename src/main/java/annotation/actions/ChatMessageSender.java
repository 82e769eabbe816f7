/*
 * Sends one chat message to the collaboration server. The input pair holds the target tag first
 * and the message text second. The sender's user id, media id, collaboration id and system
 * timestamp all come from the session's model.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.InputTask;

class ChatMessageSender implements InputTask<Pair<String, String>> {


    final CollaborationClientSession owner;

    ChatMessageSender(CollaborationClientSession owner) {
        this.owner = owner;
    }


    @Override
    public Object perform(Pair<String, String> request) throws Exception {

        final String identifier = CollaborationClientSession.modelOf(owner).getUserId();
        final String target = request.first;
        final String message = request.second;
        final MediaRequest product = CollaborationClientSession.modelOf(owner).getMediaReference();
        final long timestamp = CollaborationClientSession.modelOf(owner).getSystemTimestamp();

        String tag = target;
        // session-wide messages are addressed to the current collaboration
        if ("collaboration-session-".equals(tag)) {
            // The collaboration id is appended to the fixed prefix, so a session-wide tag differs
            // for each collaboration; any other target tag is sent unchanged.
            tag += CollaborationClientSession.modelOf(owner).getCollaborationId();
        }

        // The collaboration id is passed as its own argument as well as inside a session-wide tag.
        CollaborationClientSession.apiOf(owner).sendChatMessage(product.getMediaId(), CollaborationClientSession.modelOf(owner).getCollaborationId(), identifier, tag, message, timestamp);
        return null;

    }


}
