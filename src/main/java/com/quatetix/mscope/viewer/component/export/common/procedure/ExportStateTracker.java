/*
 * Holds the state of one export run and notifies listeners on each change. Procedures drive it
 * through the ExportFeedback methods, job failures arrive through handleFailure, and displays read
 * it back as an ExportProgressModel. Every update goes through setState, which notifies only when
 * the state, the progress or the message actually changed.
 */
package com.quatetix.mscope.viewer.component.export.common.procedure;

import annotation.actions.ObserverList;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.media.StringUtils2;

import org.apache.log4j.Logger;

class ExportStateTracker implements Disposable, ExportFeedback, ExportProgressModel {
    private static final Logger log = Logger.getLogger(ExportStateTracker.class);
	private final ObserverList<ExportProgressModel> listeners = new ObserverList<ExportProgressModel>();

	/**
	 * Starts idle with progress -1, the value the dialog treats as unknown progress.
	 */
	private ExportState state = ExportState.IDLE;
	private int progress = -1;
	private String message = null;
    private String failure;
    private String detail;
	/**
	 * Set by cancelling and by any failure, and never cleared.
	 */
	private boolean cancelling = false;

	@Override
	public void destroy() {
		listeners.destroy();
	}

	@Override
	public void cancelling(String message) {
        cancelling = true;
		setState(ExportState.CANCELLING, -1, message);
	}

	@Override
	public void userInput(String message) {
        setState(ExportState.USER_INPUT, -1, message);
	}

	@Override
	public void working(String message) {
        setState(ExportState.WORKING, -1, message);
	}

	@Override
	public void progress(String message, int progress) {
        setState(ExportState.WORKING, progress, message);
	}

	@Override
	public void finished(String message) {
        setState(ExportState.FINISHED, -1, message);
	}

    @Override
    public void fail(String message) {
        failing(message, null);
    }

    @Override
    public void failing(String message, Exception e) {
        // Kept until takeFailure hands it out once.
        failure = message;
        cancelling = true;
        log.warn(message, e);
        setState(ExportState.FAILING, -1, message);
    }

    @Override
    public void handleFailure(ProcessExecutable source, Exception exception) {
        // The exception's localized message becomes the failure text.
        failing(exception.getLocalizedMessage(), exception);
    }

    private void setState(ExportState state, int progress, String message) {
		// When the state, progress and message are all unchanged, no listener is notified, so
		// repeating progress("x", 40) fires only once.
		if (this.state != state || progress != this.progress || !StringUtils2.areEqual(message, this.message)) {
			this.state = state;
			this.progress = progress;
			// A null message leaves the previous message in place.
			if (message != null) {
				this.message = message;
			}

			notifyListeners();
		}
	}

	public ExportState getState() {
		return state;
	}

	@Override
	public int getProgress() {
		return progress;
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public boolean isCancelling() {
		return cancelling;
	}

	@Override
	public boolean isWorking() {
		return getState() == ExportState.WORKING;
	}

	@Override
	public boolean isFinished() {
		return getState() == ExportState.FINISHED;
	}

	/**
	 * Returns the pending value and clears it, so each value is handed out once; takeFailure works
	 * the same way.
	 */
	@Override
	public String takeDetail() {
        String ret = detail;
        detail = null;
        return ret;
    }

    @Override
    public String takeFailure() {
        String ret = failure;
        failure = null;
        return ret;
    }

	public void addListener(SlideSetObserver<ExportProgressModel> listener) {
		listeners.add(listener);
	}

    @Override
    public void removeListener(SlideSetObserver<ExportProgressModel> listener) {
		listeners.remove(listener);
	}

	protected void notifyListeners() {
		listeners.fire(this);
	}

}
