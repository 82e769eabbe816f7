package annotation.actions;

class CollaborationChangeListener implements ChangeListener<CollaborationStateSource> {

    final CollaborationClientSession owner;

    CollaborationChangeListener( CollaborationClientSession owner ) {
        this.owner =  owner;
    }


    @Override
    public void changed(CollaborationStateSource origin) {
        CollaborationClientSession.scheduleStateSend(owner);
    }


}
