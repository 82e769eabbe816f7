/*
 * Schedules a state send on the session whenever the media set changes, but only while
 * collaborating. Outside a collaboration, media set changes are ignored.
 */
package annotation.actions;

class MediaSetListener implements ValueListener<com.quatetix.mscope.common.mediaset.MediaSet> {

    final CollaborationClientSession owner;

    MediaSetListener( CollaborationClientSession owner ) {
        this.owner= owner;
    }


    @Override
    public void valueChanged(Observable2<com.quatetix.mscope.common.mediaset.MediaSet> name, com.quatetix.mscope.common.mediaset.MediaSet value) {
        if (CollaborationClientSession.modelOf(owner).isCollaborating()) {
            CollaborationClientSession.scheduleStateSend(owner);
        }
    }
}
