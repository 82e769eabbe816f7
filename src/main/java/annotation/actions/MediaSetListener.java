package annotation.actions;

class MediaSetListener implements ValueListener<com.quatetix.mscope.common.mediaset.MediaSet> {

    final CollaborationClientSession owner;

    MediaSetListener( CollaborationClientSession owner ) {
        this.owner= owner;
    }


    @Override
    public void valueChanged(ObservableValue<com.quatetix.mscope.common.mediaset.MediaSet> name, com.quatetix.mscope.common.mediaset.MediaSet value) {
        if (CollaborationClientSession.modelOf(owner).isCollaborating()) {
            CollaborationClientSession.scheduleStateSend(owner);
        }
    }
}
