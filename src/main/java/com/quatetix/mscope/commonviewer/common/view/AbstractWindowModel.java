package com.quatetix.mscope.commonviewer.common.view;

import annotation.actions.ModelObserverBase;

import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

/**
 * Base of the models of tool windows: whether the window is shown, and whether it is available (a window that is
 * not available is not shown); its observers hear of each change, on the Swing thread where there is one.
 */
public abstract class AbstractWindowModel extends ModelObserverBase<ModelObserver> implements WindowModel {
    private volatile boolean visible;
    private volatile boolean available = true;

    protected AbstractWindowModel() {
        super(SwingThreads.isSwingEnabled() ? ModelObserver.SWING_THREAD : ModelObserver.DIRECT);
    }

    @Override
    public boolean isWindowVisible() {
        return visible && available;
    }

    @Override
    public void setWindowVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            fireModelChanged(NewModelChangeEventType.CHANGED);
        }
    }

    /**
     * Makes the window available or not.
     */
    protected void setAvailable(boolean available) {
        if (this.available != available) {
            this.available = available;
            fireModelChanged(NewModelChangeEventType.CHANGED);
        }
    }
}
