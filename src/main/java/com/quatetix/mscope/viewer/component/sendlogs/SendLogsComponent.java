/*
 * Adds a "sendlogs" button to the viewer that sends the log of whichever program this component
 * was built for. The Software value chosen at construction selects between the viewer log
 * singleton and the upload-tool log singleton. createComponent builds a view that registers the
 * button and its action with the context. Each activation calls send(null) on the selected log and
 * returns a no-op command.
 */
package com.quatetix.mscope.viewer.component.sendlogs;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionHandler;
import annotation.actions.ViewerContext;

import com.quatetix.mscope.commonviewer.log.Log;
import com.quatetix.mscope.commonviewer.log.UploadToolLog;
import com.quatetix.mscope.commonviewer.log.ViewerLog;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.DefaultComponent;

/**
 * Component used to send logs from the viewer.
 * 
 */
public class SendLogsComponent extends BaseComponent2 {
    /**
     * Fixed at construction. A null value makes the switch in getLog throw NullPointerException on
     * the first click.
     */
    private final Software software;

    public enum Software {
        VIEWER, UPLOAD_TOOL;
    }

    public SendLogsComponent(Software software) {
        this.software = software;
    }

    @Override
    public String getName() {
        return "sendlogs";
    }

    @Override
    public Component2 createComponent(final ViewerContext context) {
        return new SendLogsView(this, context);
    }

    private class SendLogsView extends DefaultComponent {
        private SendLogsView(ComponentContainer container, final ViewerContext context) {
            super(container);
            // Both the action and the button are passed through register, tying them to this
            // view's lifecycle. The handler ignores its parameter.
            register(context.addButton("sendlogs",
                    register(new AbstractAction(SendLogsAction.action, new ActionHandler() {
                        @Override
                        public ActionCommand handle(final String parameter) {
                            // The log is looked up on every click rather than cached, so the
                            // current singleton is always used.
                            getLog().send(null);
                            return ActionCommand.NO_OP;
                        }
                    }))));
        }
    }

    private Log getLog() {
        switch (software) {
        case VIEWER:
            return ViewerLog.getInstance();
        case UPLOAD_TOOL:
            return UploadToolLog.getInstance();
        default:
            // Reachable only if a Software constant is added without a matching case here.
            throw new IllegalStateException("Illegal value for Software");
        }
    }
}
