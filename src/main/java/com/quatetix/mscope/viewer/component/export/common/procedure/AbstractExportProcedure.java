/*
 * Runs an export as a tracked procedure. execute creates a fresh ExportStateTracker, which serves
 * both as the feedback the subclass reports through and as the progress model shown by the
 * procedure type's display. A listener on the tracker waits for the FINISHED state, then calls
 * onFinished and disposes both the display and the tracker. Subclasses implement doExport and can
 * hand background work to runJob, whose failures flow back into the same feedback.
 */
package com.quatetix.mscope.viewer.component.export.common.procedure;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCommand;
import annotation.actions.ActionHandler;
import annotation.actions.ActionKeyImpl;
import annotation.actions.MessageBundle;
import annotation.actions.SlideSetObserver;
import annotation.actions.TaskSink;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.execution.Task;
import com.quatetix.mscope.common.execution.ExecutionJob;
import com.quatetix.mscope.commonviewer.common.actionng.ActionKey;
import com.quatetix.mscope.commonviewer.common.event.EventBus;

import javax.swing.JComponent;

public abstract class AbstractExportProcedure {
    private final ProcedureContext context;
    /** Indicates whether the execution is cancellable. */
    private final boolean cancellable;

    /**
     * Creates a new abstract procedure.
     * @param cancellable Indicates whether the procedure is cancellable.
     * @param context The procedure context to work on.
     */
    public AbstractExportProcedure(boolean cancellable, ProcedureContext context) {
        this.cancellable = cancellable;
        this.context = context;
    }

    /** 
     * This can be implemented by a subclass to perform additional actions, upon export procedure finished. 
     */
    protected void onFinished() {
    }

    /**
     * The listener is added before doExport runs, so a procedure that finishes synchronously still
     * triggers cleanup.
     */
    public void execute() {
        ExportStateTracker tracker = new ExportStateTracker();
        final ExportFeedback feedback = tracker;
        final Disposable disposable = createFeedback(tracker, feedback);
        tracker.addListener(new SlideSetObserver<ExportProgressModel>() {
            @Override
            public void onChanged(ExportProgressModel model) {
                // Only FINISHED releases the display and the tracker. Cancelling or failing alone
                // leaves them alive until finished is reported, for example by reportCancellation.
                switch (tracker.getState()) {
                case FINISHED:
                    onFinished();
                    disposable.destroy();
                    tracker.destroy();
                    break;
                default:
                    break;
                }
            }
        });
        doExport(feedback);
    }

    protected abstract void doExport(ExportFeedback feedback);

    /**
     * The feedback is the job's failure handler, so an exception in the task moves the tracker
     * into its failing state.
     */
    protected void runJob(Task executable, ExportFeedback feedback) {
        ExecutionJob job = new ExecutionJob(executable);
        job.addFailureHandler(feedback);
        context.getRootPanel().execute(job);
    }

    /**
     * Does nothing if the procedure has already finished. Otherwise it finishes with the cancelled
     * text when cancelling was flagged, by a cancel or by a failure, and with
     * ExportFeedback.CANCELLED when it was not.
     */
    public static void reportCancellation(ExportFeedback feedback) {
        if (!feedback.isFinished())
            feedback.finished(feedback.isCancelling() ? MessageBundle.getString("viewer.export.default.cancelled") : ExportFeedback.CANCELLED);
    }

    protected JComponent getParentComponent() {
        return context.getComponent();
    }

    private Disposable createFeedback(ExportProgressModel tracker,
            ExportFeedback feedback) {
        // Cancellable procedures give the display a cancel action whose command only flags the
        // feedback as cancelling; stopping the work is left to the subclass.
        if (cancellable) {
            return context.getProcedureType().start(tracker,
                    context.getComponent(), new AbstractAction<ExportProcedureAction>(
                            cancelAction,
                            new ActionHandler() {
                                public ActionCommand handle(final String previousValue) {
                                    return new ActionCommand() {
                                        @Override
                                        public void execute() {
                                            feedback.cancelling(MessageBundle.getString("viewer.export.default.cancelling"));
                                        }
                                    };
                                }
                            }), context.getEventBus());
        } else {
            return context.getProcedureType().start(tracker, context.getComponent(), context.getEventBus());
        }
    }

    protected enum ExportProcedureAction {
        CANCEL;
    }

    protected static final ActionKey<ExportProcedureAction> cancelAction = new ActionKeyImpl<ExportProcedureAction>(ExportProcedureAction.CANCEL);

    /**
     * Context in which an export procedure runs.
     */
    public interface ProcedureContext {
        TaskSink getRootPanel();
        EventBus getEventBus();
        JComponent getComponent();
        ExportProcedure getProcedureType();
    }
}
