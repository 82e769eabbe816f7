package com.quatetix.mscope.viewer.component.annotations.model;

import annotation.actions.ImageStatus;
import annotation.actions.MediaRequest;

/**
 * The model of a group header; it is flagged while its group is open in the list.
 */
public class GroupAnnotationModel extends AnnotationModel {

    private boolean flagged;

    public GroupAnnotationModel(MediaRequest context, ImageStatus metaData) {
        super(context, metaData);
    }

    public boolean isFlagged() {
        return flagged;
    }

    public void setFlagged(boolean flagged) {
        if (this.flagged != flagged) {
            this.flagged = flagged;
            fireEvent("ANNOTATION_CHANGED");
        }
    }
}
