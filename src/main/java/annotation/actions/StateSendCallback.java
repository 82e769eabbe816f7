/*
 * Sends the changed registry states for the current collaboration. The input string is passed as
 * the request argument, together with the state timestamp and the media id taken from the media
 * set item.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.InputTask;

class StateSendCallback implements InputTask<String> {


    final CollaborationClientSession owner;


    StateSendCallback(CollaborationClientSession owner) {
        this.owner = owner;
    }


    @Override
    public Object perform(String request) throws Exception {

        final String access = CollaborationClientSession.modelOf(owner).getCollaborationId();
        final MediaRequest product = CollaborationClientSession.mediaSetOf(owner).get().getRequest();
        final long timestamp = CollaborationClientSession.modelOf(owner).getStateTimestamp();

        // getChangedStates clears the pending set, so states sent here are not sent again by
        // StateSendTask.
        CollaborationClientSession.apiOf(owner).sendCollaborationState(product.getMediaId(),access,request,timestamp,CollaborationClientSession.registryOf(owner).getChangedStates());
        return null;

    }


}
