/*
 * Resets the session. When a collaboration id is set, it first submits a state send with no input.
 * It then unregisters the current media reference and initializes the session again.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Task;

class SessionInitTask extends Task {


    final CollaborationClientSession owner;


    SessionInitTask(CollaborationClientSession owner ) {
        this.owner = owner;
    }

    @Override
    protected void execute() throws Exception {
        if (owner.getModel().getCollaborationId() != null) {
            CollaborationClientSession.stateSenderOf(owner).submit(null);
        }

        owner.unregister(owner.getModel().getMediaReference());
        CollaborationClientSession.initialize(owner);
    }
}
