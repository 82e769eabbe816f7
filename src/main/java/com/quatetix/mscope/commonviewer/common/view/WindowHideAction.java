package com.quatetix.mscope.commonviewer.common.view;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionHandler;

import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.view.windows.WindowModel;

/**
 * The action that hides a tool window.
 *
 * @param <E> enum of the actions
 */
public class WindowHideAction<E> extends AbstractAction<E> {

    public WindowHideAction(ActionKey<E> key, final WindowModel window) {
        super(key, new ActionHandler() {
            @Override
            public ActionCommand handle(String source) {
                return new ActionCommand() {
                    @Override
                    public void execute() {
                        window.setWindowVisible(false);
                    }
                };
            }
        });
    }
}
