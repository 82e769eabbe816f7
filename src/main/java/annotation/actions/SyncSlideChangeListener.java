/*
 * Reacts to displayed-slide changes by recording on the owning controller whether nothing is
 * shown, then calling its synchronize only while its model is both collaborating and
 * synchronizing.
 */
package annotation.actions;

import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

class SyncSlideChangeListener implements ValueListener<DisplayedSlideDescription> {

    final SlideSyncController owner;

    SyncSlideChangeListener( SlideSyncController owner ) {
        this.owner = owner;
    }

    @Override
    public void valueChanged( Observable2<DisplayedSlideDescription> name, DisplayedSlideDescription value) {
        // Uses reference equality, so only the NONE instance itself counts as nothing displayed.
        SlideSyncController.setNothingDisplayed(owner, value == DisplayedSlideDescription.NONE);
        if (SlideSyncController.modelOf(owner).isCollaborating() && SlideSyncController.modelOf(owner).isSynchronizing()) {
            owner.synchronize();
        }
    }


}
