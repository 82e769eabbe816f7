/*
 * Contributes a single home button that returns the viewer to the welcome page. Each call to
 * createComponent builds a HomeView, which registers an action keyed by the shared HOME key and
 * then adds a button named "localviewerhome" bound to it, registering that button with the view as
 * well. When the action runs it asks the application controller singleton to show "WelcomePage"
 * and returns a no-op command.
 */
package com.quatetix.mscope.viewer.component.pageselection;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionCondition;
import annotation.actions.ActionHandler;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import annotation.actions.ActionKeyImpl;
import annotation.actions.ViewerContext;

import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.DefaultComponent;

public class PageSelectionComponent extends BaseComponent2 {

    protected enum PageSelectionAction {
        HOME
    }

    @Override
    public String getName() {
        return "localviewerhome";
    }

    @Override
    public Component2 createComponent(ViewerContext f) {
        return createView(f);
    }

    public HomeView createView(ViewerContext f) {
        return new HomeView(f, this);
    }

    /**
     * One key shared by all HomeView instances; the raw cast adapts the untyped ActionKeyImpl to
     * the typed key.
     */
    private static final ActionKey<PageSelectionAction> homeAction =
                (ActionKey) new ActionKeyImpl(PageSelectionAction.HOME);


    public static class HomeView extends DefaultComponent {

        /**
         * This initializer runs after the DefaultComponent constructor and before the constructor
         * body, so the action is registered before the button that uses it.
         */
        private final AbstractAction<PageSelectionAction> homeActions = (AbstractAction<PageSelectionAction>) register(
            new AbstractAction(
                    homeAction,
                    new ActionHandler() {
                        @Override
                        public ActionCommand handle(String argument) {
                        	com.quatetix.mscope.viewer.context.application.impl.ApplicationController viewerApplication = com.quatetix.mscope.viewer.context.application.impl.ApplicationController.getInstance();
                    		viewerApplication.showPage("WelcomePage");
                            // The argument is ignored; the page switch happens directly, so no
                            // further command is returned.
                            return ActionCommand.NO_OP;
                        }
                    },
                    new ActionCondition[0]
            )
        );

        public HomeView(ViewerContext f, ComponentContainer container) {
            super(container);
            register(f.addButton(
                    "localviewerhome",
                    homeActions
                    ));
        }
    }
}
