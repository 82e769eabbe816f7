/*
 * Base for the two synchronization actions. It binds an action key and a command handler to a
 * SynchronizationManager, and refreshes the action each time the manager fires a change.
 */
package com.quatetix.mscope.viewer.component.navigation.synced;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCondition;
import annotation.actions.ActionHandler;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

abstract class AbstractSynchronizationAction extends AbstractAction<SynchronizationAction> {

    private final SynchronizationManager manager;

    public AbstractSynchronizationAction(ActionKey<SynchronizationAction> id, SynchronizationManager manager, ActionHandler commandFactory, ActionCondition actions) {
        super(id, commandFactory, actions);
        this.manager = manager;
        manager.addListener(managerListener);
    }

    @Override
    public void destroy() {
        try {
            manager.removeListener(managerListener);
            managerListener = null;
        } finally {
            super.destroy();
        }
    }

    @Override
    public boolean isEnabled(String source) {
        // The action is disabled while zero or one view is registered, whatever the inherited
        // check returns.
        return manager.hasMultipleViews() && super.isEnabled(source);
    }

    /**
     * Field initializers run before the constructor body, so this listener is already non-null
     * when the constructor subscribes it to the manager.
     */
    private SlideSetObserver<SynchronizationManager> managerListener = new SlideSetObserver<SynchronizationManager>() {
        @Override
        public void onChanged(SynchronizationManager source) {
            refresh();
        }
    };

}
