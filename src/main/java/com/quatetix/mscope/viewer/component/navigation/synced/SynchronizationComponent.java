/*
 * Builds the parts that keep several viewers' navigation in step: one SynchronizationManager, a
 * condition met when at most one viewer is open, a Boolean observable mirroring the manager's
 * synchronizing flag, and the toggle and one-shot actions. createButtons exposes the two actions
 * as buttons, and registerView passes each view's navigation model and window to the manager. Each
 * object made in the constructor goes through the inherited register, which returns it.
 */
package com.quatetix.mscope.viewer.component.navigation.synced;

import annotation.actions.AbstractObservable;
import annotation.actions.ActionCondition;
import annotation.actions.ConditionObserver;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.SlideSetObserver;
import annotation.actions.StateModel;
import annotation.actions.ValueListener;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.viewer.component.navigation.NavigationParameter;
import com.quatetix.mscope.viewer.context.application.impl.ViewerList;

import java.util.Iterator;

/**
 * Component used to control synchronization state of multiple viewers.
 */
public class SynchronizationComponent extends ButtonRegistry implements Disposable {

    private final SynchronizationManager manager;
    private final ToggleSynchronizationAction toggleAction;
    private final Action singleAction;

    private final SynchronizationStateValue syncState;

    public SynchronizationComponent(ObservableCollection<Boolean> syncEnabled,
                                    Observable2<WindowContext> activeViewer,
                                    Observable2<ViewerList> viewers) {
        // The viewer condition is built first because the manager and both actions take it. The
        // manager must exist before the state value and the actions, since each of them subscribes
        // to it when constructed.
        ActionCondition singleViewer = register(new SingleViewerCondition(viewers));
        manager = register(new SynchronizationManager(syncEnabled, activeViewer, singleViewer));

        syncState = register(new SynchronizationStateValue(manager));
        toggleAction = register(new ToggleSynchronizationAction(manager, singleViewer));
        singleAction = register(new SingleSynchronizationAction(manager, singleViewer));
    }

    /**
     * The toggle button takes its pressed state from syncState, so it follows the manager's flag
     * even when the manager turns synchronization off by itself. The "synconce" button runs the
     * one-shot alignment, and both buttons are returned as one composite overlay.
     */
    public Overlay createButtons(com.quatetix.mscope.commonviewer.common.view.buttons.ButtonRegistry buttonFactory) {
        return new Overlay.Composite(
                buttonFactory.addToggleButton("sync", toggleAction, syncState),
                buttonFactory.addButton("synconce", singleAction));
    }

    /**
     * Disposing the returned overlay removes the view from the manager again.
     */
    public Overlay registerView(StateModel<NavigationParameter> model, WindowContext window) {
        return manager.registerView(model, window);
    }

    /**
     * Turns manager change events into an observable Boolean. Each onChanged is forwarded as
     * notifyChanged, and get reads the manager's flag live instead of caching it.
     */
    private static class SynchronizationStateValue extends AbstractObservable<Boolean>
            implements SlideSetObserver<SynchronizationManager> {

        private final SynchronizationManager manager;

        private SynchronizationStateValue(SynchronizationManager manager) {
            this.manager = manager;
            manager.addListener(this);
        }

        @Override
        public void destroy() {
            try {
                manager.removeListener(this);
            } finally {
                super.destroy();
            }
        }

        public Boolean isSynchronized() {
            return manager.isSynchronizing();
        }

        @Override
        public void onChanged(SynchronizationManager source) {
            notifyChanged();
        }

        @Override
        public Boolean get() {
            return isSynchronized();
        }

    }

    /**
     * Condition observer over the viewer list. It notifies its own observers whenever the list
     * value changes, so the actions and the manager re-evaluate it.
     */
    private static class SingleViewerCondition extends ConditionObserver implements ValueListener<ViewerList> {

        private final Observable2<ViewerList> viewers;

        private SingleViewerCondition(Observable2<ViewerList> viewers) {
            this.viewers = viewers;
            viewers.addListener(this);
        }

        @Override
        public void destroy() {
            try {
                viewers.removeListener(this);
            } finally {
                super.destroy();
            }
        }

        // True when at most one viewer is open.
        public boolean evaluate(ActionKey actionType, String source) {
            // Only the first two elements are read. No viewers gives true, one viewer gives true,
            // and two or more give false.
            Iterator<?> iterator = viewers.get().iterator();
            if (iterator.hasNext()) {
                iterator.next();
                return !iterator.hasNext();
            } else {
                return true;
            }
        }

        @Override
        public void valueChanged(Observable2<ViewerList> source, ViewerList value) {
            notifyChanged();
        }

    }

}
