package com.quatetix.mscope.commonviewer.common.view;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.model.event.ModelChangeEvent;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the models of tool windows: whether the window is shown, and whether it is available (a window that is
 * not available is not shown); its views observe it.
 */
public abstract class AbstractWindowModel implements WindowModel, Disposable {
    private final List<ModelObserver> observers = new CopyOnWriteArrayList<ModelObserver>();
    private volatile boolean visible;
    private volatile boolean available = true;

    @Override
    public boolean isWindowVisible() {
        return visible && available;
    }

    @Override
    public void setWindowVisible(boolean visible) {
        if (this.visible != visible) {
            this.visible = visible;
            fireChanged();
        }
    }

    /**
     * Makes the window available or not.
     */
    protected void setAvailable(boolean available) {
        if (this.available != available) {
            this.available = available;
            fireChanged();
        }
    }

    @Override
    public void attach(Object view) {
        observers.add((ModelObserver) view);
    }

    @Override
    public void detach(Object view) {
        observers.remove(view);
    }

    @Override
    public void destroy() {
        observers.clear();
    }

    private void fireChanged() {
        ModelChangeEvent event = new ModelChangeEvent(this, NewModelChangeEventType.CHANGED);
        for (ModelObserver observer : observers) {
            observer.onModelChanged(event);
        }
    }
}
