/*
 * Action for a one-time alignment. Its handler returns a command that calls synchronizeViews, so
 * every other registered view takes the active view's center, rotation and magnification. Enabling
 * follows the base class rules.
 */
package com.quatetix.mscope.viewer.component.navigation.synced;

import annotation.actions.ActionCommand;
import annotation.actions.ActionCondition;
import annotation.actions.ActionHandler;

class SingleSynchronizationAction extends AbstractSynchronizationAction {

    public SingleSynchronizationAction(SynchronizationManager manager, ActionCondition actions) {
        super(SynchronizationAction.singleCommand, manager, new SingleSyncCommandFactory(manager), actions);
    }

    private static class SingleSyncCommandFactory implements ActionHandler {

        private final SynchronizationManager manager;

        private SingleSyncCommandFactory(SynchronizationManager manager) {
            this.manager = manager;
        }

        /**
         * Builds a new command on each call, and the source string is not used.
         */
        public ActionCommand handle(String source) {
            return new ActionCommand() {
                @Override
                public void execute() throws Exception {
                    manager.synchronizeViews();
                }
            };
        }

    }

}
