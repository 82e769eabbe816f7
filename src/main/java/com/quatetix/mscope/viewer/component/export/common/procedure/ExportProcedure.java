package com.quatetix.mscope.viewer.component.export.common.procedure;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.event.EventBus;

import javax.swing.JComponent;

/**
 * The kind of an export procedure: how its progress is shown while it runs.
 */
public interface ExportProcedure {

    /** Shows the progress in a dialog over the component and its messages on the event bus. */
    ExportProcedure DEFAULT = new ExportProcedure() {
        @Override
        public Disposable start(ExportProgressModel progress, JComponent parent, Action cancelAction, EventBus eventBus) {
            return new ExportProgressFeedback(progress, parent, cancelAction, eventBus);
        }

        @Override
        public Disposable start(ExportProgressModel progress, JComponent parent, EventBus eventBus) {
            return new ExportProgressFeedback(progress, parent, eventBus);
        }
    };

    /**
     * Starts showing the progress of a procedure the user may cancel with the action.
     *
     * @return what stops showing it
     */
    Disposable start(ExportProgressModel progress, JComponent parent, Action cancelAction, EventBus eventBus);

    /**
     * Starts showing the progress of a procedure.
     *
     * @return what stops showing it
     */
    Disposable start(ExportProgressModel progress, JComponent parent, EventBus eventBus);
}
