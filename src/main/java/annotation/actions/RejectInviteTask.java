/*
 * Declines an invitation by sending a reject for the invitation id, with the user id, media id and
 * system timestamp from the model. Unlike accepting, it changes no local collaboration state.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.InputTask;

class RejectInviteTask implements InputTask<String> {

    final CollaborationClientSession owner;


    RejectInviteTask(CollaborationClientSession owner) {
        this.owner = owner;
    }


    @Override
    public Object perform(String invitation) throws Exception {

        final String identifier = CollaborationClientSession.modelOf(owner).getUserId();
        final MediaRequest product = CollaborationClientSession.modelOf(owner).getMediaReference();
        final long timestamp = CollaborationClientSession.modelOf(owner).getSystemTimestamp();

        // Nothing is joined or started; the model's collaboration stays as it was.
        CollaborationClientSession.apiOf(owner).sendReject(product.getMediaId(), invitation, identifier, timestamp) ;
        return null;

    }


}
