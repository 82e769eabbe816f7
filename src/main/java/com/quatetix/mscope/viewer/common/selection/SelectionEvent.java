package com.quatetix.mscope.viewer.common.selection;

/**
 * A change of a selection: started or moved (in progress), or finished.
 */
public final class SelectionEvent {
    private final boolean inProgress;

    public SelectionEvent(boolean inProgress) {
        this.inProgress = inProgress;
    }

    public boolean isInProgress() {
        return inProgress;
    }
}
