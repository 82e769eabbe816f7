/*
 * Turns a SelectionModel into an action condition that holds while the model reports itself empty.
 * It notifies condition observers on every selection event so the condition's result is refreshed.
 */
package com.quatetix.mscope.viewer.common.selection;

import annotation.actions.ConditionObserver;
import annotation.actions.EventListener;

import com.quatetix.mscope.common.media.MediaArea;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;

class SelectionGuard extends ConditionObserver {
    protected final SelectionModel selection;

    SelectionGuard(SelectionModel selection) {
        this.selection = selection;
        // The listener field's initializer runs before this constructor body, so the field is
        // already set here.
        selection.addListener(listener);
    }

    @Override
    public void destroy() {
        try {
            selection.removeListener(listener);
            listener = null;
        } finally {
            super.destroy();
        }
    }

    public boolean evaluate(ActionKey key, String arguments) {
        return selection.isEmpty();
    }

    private EventListener<SelectionEvent, MediaArea> listener =
            new EventListener<SelectionEvent, MediaArea>() {
                @Override
                public void valueChanged(SelectionEvent event, MediaArea arg) {
                    notifyChanged();
                }
            };
}
