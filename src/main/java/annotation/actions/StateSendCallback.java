package annotation.actions;

import com.quatetix.mscope.common.execution.InputTask;
import com.quatetix.mscope.common.mediaset.MediaSet;

class StateSendCallback implements InputTask<String> {


    final CollaborationClientSession owner;


    StateSendCallback(CollaborationClientSession owner) {
        this.owner = owner;
    }


    @Override
    public Object perform(String request) throws Exception {

        final String access = CollaborationClientSession.modelOf(owner).getCollaborationId();
        final MediaReference product = ((MediaSet)CollaborationClientSession.mediaSetOf(owner).getValue()).getMediaReference();
        final long timestamp = CollaborationClientSession.modelOf(owner).getStateTimestamp();

        CollaborationClientSession.apiOf(owner).sendCollaborationState(product.getId(),access,request,timestamp,CollaborationClientSession.registryOf(owner).getChangedStates());
        return null;

    }


}
