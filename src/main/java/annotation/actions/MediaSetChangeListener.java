/*
 * Reacts to media set changes for slide sync. It records whether no media set is shown and
 * resynchronizes while collaborating with synchronizing switched on.
 */
package annotation.actions;

class MediaSetChangeListener implements ValueListener<com.quatetix.mscope.common.mediaset.MediaSet> {

    final SlideSyncController owner;

    MediaSetChangeListener( SlideSyncController owner ) {
        this.owner =owner;
    }

    @Override
    public void valueChanged( Observable2<com.quatetix.mscope.common.mediaset.MediaSet> name, com.quatetix.mscope.common.mediaset.MediaSet value) {
        // Compared by identity with the NONE constant, so only that exact instance counts as
        // nothing displayed.
        SlideSyncController.setNothingDisplayed(owner, value == com.quatetix.mscope.common.mediaset.MediaSet.NONE);
        if (SlideSyncController.modelOf(owner).isCollaborating() && SlideSyncController.modelOf(owner).isSynchronizing()) {
            owner.synchronize();
        }
    }


}
