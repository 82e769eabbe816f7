/*
 * Turns changes of an export progress model into event-bus messages and, when Swing is available,
 * a progress dialog. Both this class and its dialog register themselves as model listeners in
 * their constructors and unregister in destroy. Both move their work onto the Swing event thread
 * before reading the model. The bus side reports a pending failure as an error, otherwise a
 * pending detail, otherwise the model message if it changed. The dialog shows the message and the
 * progress only while the model is working.
 */
package com.quatetix.mscope.viewer.component.export.common.procedure;

import annotation.actions.MessageBundle;
import annotation.actions.SlideSetObserver;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.commonviewer.common.event.EventBus;
import com.quatetix.mscope.commonviewer.common.view.SwingThreads;
import com.quatetix.mscope.commonviewer.common.view.buttons.SimpleActionNoParamButton;
import com.quatetix.mscope.commonviewer.common.view.lookandfeel.ButtonLookAndFeel;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

class ExportProgressFeedback implements SlideSetObserver<ExportProgressModel>, Disposable {
	private final ExportProgressModel model;
	private final EventBus eventBus;

	/**
	 * Null when Swing is disabled, which is why destroy checks it.
	 */
	private ProgressDialog progressDialog;

	/**
	 * The last model message sent to the bus, used to skip repeats.
	 */
	private String lastText;

	ExportProgressFeedback(ExportProgressModel model, JComponent parentComponent, EventBus eventBus) {
		this(model, parentComponent, null, eventBus);
	}

	ExportProgressFeedback(ExportProgressModel model, JComponent parentComponent,
			com.quatetix.mscope.commonviewer.common.actionng.Action action, EventBus eventBus) {
		this.model = model;
		this.eventBus = eventBus;
		this.progressDialog = SwingThreads.isSwingEnabled() ? new ProgressDialog(model, action, parentComponent) : null;
		model.addListener(this);
	}

	@Override
	public void destroy() {
		model.removeListener(this);
		if (progressDialog != null) progressDialog.destroy();
	}

	@Override
	public void onChanged(final ExportProgressModel changedModel) {
		// Re-posted to the event thread. The model is read only when that runs, so the values seen
		// may be newer than the ones that triggered this call.
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					onChanged(changedModel);
				}
			});
			return;
		}

		// The take calls clear what they return, so a failure or a detail is reported once, and a
		// failure hides any detail or message in the same change.
		String failure = model.takeFailure();
		if (!StringUtils2.isEmpty(failure)) {
			reportStatus(failure);
		} else {
			String detail = model.takeDetail();
			if (!StringUtils2.isEmpty(detail)) {
				reportMessage(detail, model.isFinished());
			} else {
                String message = model.getMessage();

				// Repeated notifications with the same message, such as progress updates, produce
				// one bus message.
				if (!StringUtils2.isEmpty(message) && !StringUtils2.areEqual(message, lastText)) {
					lastText = message;
					reportMessage(message, model.isFinished());
				}
			}
		}
	}
	
    /**
     * A finished model reports success; anything else reports info.
     */
    protected void reportMessage(String message, boolean finished) {
        if (finished) {
            eventBus.success("export", message);
        }
        else {
        	eventBus.info("export", message);
        }
    }

	protected void reportStatus(String failure) {
		eventBus.error("export", failure);
	}

	private static class ProgressDialog extends JDialog implements
			SlideSetObserver<ExportProgressModel>, Disposable {
		private final ExportProgressModel model;
		private JLabel textLabel;
		private JProgressBar progressBar;
		private SimpleActionNoParamButton cancelButton;

		private ProgressDialog(ExportProgressModel model,
                com.quatetix.mscope.commonviewer.common.actionng.Action action,
				JComponent parentComponent) {
			this.model = model;
			// initialize runs before the listener is added. Off the event thread it is queued, and
			// refreshes queued later run after it.
			initialize(action, parentComponent);
			model.addListener(this);
		}

		@Override
		public void destroy() {
			model.removeListener(this);
			close();
		}

		private void initialize(final com.quatetix.mscope.commonviewer.common.actionng.Action action,
			final JComponent parentComponent) {
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						initialize(action, parentComponent);
					}
				});
				return;
			}

			setTitle(MessageBundle.getString("viewer.export.dialog.title"));

			JComponent contentPane = (JComponent) getContentPane();
			contentPane.setLayout(new GridBagLayout());
			GridBagConstraints gbc = new GridBagConstraints();
			contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			contentPane.setOpaque(true);

			textLabel = new JLabel();
			// Icon loaded from a classpath resource.
			textLabel.setIcon(new ImageIcon(getClass().getResource("/images/24x24/information.png"))); //$NON-NLS-1$
			textLabel.setHorizontalAlignment(SwingConstants.CENTER);
			textLabel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			gbc.gridx = 0;
			gbc.gridy = 0;
			contentPane.add(textLabel, gbc);

			progressBar = new JProgressBar(0, 100);
			progressBar.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
			gbc.fill = GridBagConstraints.HORIZONTAL;
			gbc.weightx = 1.0;
			gbc.gridx = 0;
			gbc.gridy = 1;
			contentPane.add(progressBar, gbc);

			// Without an action the dialog has no cancel button.
			if (action != null) {
				cancelButton = new SimpleActionNoParamButton(action);
				cancelButton.setText(MessageBundle.getString("viewer.buttons.cancel"));
				cancelButton.setAlignmentX(Component.RIGHT_ALIGNMENT);
				ButtonLookAndFeel.DIALOG.apply(cancelButton);

				gbc.fill = GridBagConstraints.NONE;
				gbc.anchor = GridBagConstraints.PAGE_END;
				gbc.gridx = 0;
				gbc.gridy = 2;
				contentPane.add(cancelButton, gbc);
			}

			// The dialog is non-modal, and the window's close button does nothing. It hides when
			// the model stops working and is disposed by destroy.
			setModal(false);
			// ignore, must handle by cancel procedure
			setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			setLocationRelativeTo(parentComponent);
			refresh();
		}

		/**
		 * Hides and disposes the dialog on the event thread, queuing itself when called from
		 * elsewhere.
		 */
		private void close() {
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						close();
					}
				});
			} else {
				setVisible(false);
				dispose();
			}
		}

		@Override
		public void onChanged(ExportProgressModel changedModel) {
			if (!SwingUtilities.isEventDispatchThread()) {
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						refresh();
					}
				});
			} else {
				refresh();
			}
		}

		/**
		 * The dialog is shown only in the working state; any other state hides it.
		 */
		private void refresh() {
			String message = model.getMessage();
			if (model.isWorking()) {
				// working
				textLabel.setText(!StringUtils2.isEmpty(message) ? message : MessageBundle
						.getString("viewer.export.default.working"));
				int progress = model.getProgress();
				// A value of -1 means unknown progress and shows an indeterminate bar. Other
				// values go straight to the 0–100 bar, so 40 shows 40%.
				switch (progress) {
				case -1:
					progressBar.setIndeterminate(true);
					break;
				default:
					progressBar.setIndeterminate(false);
					progressBar.setValue(model.getProgress());
					break;
				}
				// Packed on each refresh so the dialog fits the current message.
				pack();
				setVisible(true);
			} else {
				setVisible(false);
			}
		}
	}
}
