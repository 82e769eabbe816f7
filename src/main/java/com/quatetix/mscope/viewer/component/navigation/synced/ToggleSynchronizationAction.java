/*
 * Action that flips the manager's synchronizing flag each time its command runs. The manager then
 * fires its listeners, so this action refreshes and the toggle button's state follows. Enabling
 * follows the base class rules.
 */
package com.quatetix.mscope.viewer.component.navigation.synced;

import annotation.actions.ActionCommand;
import annotation.actions.ActionCondition;
import annotation.actions.ActionHandler;

class ToggleSynchronizationAction extends AbstractSynchronizationAction {

    public ToggleSynchronizationAction(SynchronizationManager manager, ActionCondition actions) {
        super(SynchronizationAction.toggleCommand, manager, new ToggleSyncCommandFactory(manager), actions);
    }

    private static class ToggleSyncCommandFactory implements ActionHandler {

        private final SynchronizationManager manager;

        private ToggleSyncCommandFactory(SynchronizationManager manager) {
            this.manager = manager;
        }

        /**
         * The flag is read when the command executes, not when the command is created.
         */
        public ActionCommand handle(String source) {
            return new ActionCommand() {
                @Override
                public void execute() throws Exception {
                    manager.setSynchronizing(!manager.isSynchronizing());
                }
            };
        }

    }

}
