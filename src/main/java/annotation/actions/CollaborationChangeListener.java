/*
 * Observer of the registry's state source that asks the owning session to schedule a state send on
 * every change.
 */
package annotation.actions;

class CollaborationChangeListener implements SlideSetObserver<CollaborationStateSource> {

    final CollaborationClientSession owner;

    CollaborationChangeListener( CollaborationClientSession owner ) {
        this.owner =  owner;
    }


    @Override
    public void onChanged(CollaborationStateSource origin) {
        CollaborationClientSession.scheduleStateSend(owner);
    }


}
