/*
 * Standalone window that boots the upload tool from a remote configuration. The constructor runs
 * initialize and then startProcess. initialize loads parameters from the config URL and session
 * id, offers an update if VersionChecker reports one, builds the delegate, model and
 * UploadToolActivity, and shows the main window. startProcess then starts scanning. Configuration
 * failures show a localized error dialog and exit the process, and shutdown disposes the
 * activity's overlays.
 */
package com.quatetix.mscope.uploadtool;

import annotation.actions.Translator;

import com.quatetix.mscope.common.security.SecurityException;
import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.common.standalone.ConfigUrlInfo;
import com.quatetix.mscope.common.standalone.RemoteConfigParameters;
import com.quatetix.mscope.common.standalone.ShutdownHandler;
import com.quatetix.mscope.common.standalone.StandaloneWindow;
import com.quatetix.mscope.common.standalone.exception.ConfigParameterException;

import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

import org.apache.log4j.Logger;

public class StandaloneUploadToolNG extends StandaloneWindow implements
		ShutdownHandler {

	private static final Logger logger = Logger
			.getLogger(StandaloneUploadToolNG.class);

	/**
	 * Assigned in initialize. startProcess and shutdown dereference it, so both must run after
	 * initialize.
	 */
	private UploadToolActivity uploadToolActivity;

	private ConfigUrlInfo configUrlInfo;
	/**
	 * Localized dialog texts read by showConfigError and promptForUpdate.
	 */
	private ResourceBundle messages;

	StandaloneUploadToolNG(ConfigUrlInfo configUrlInfo) {

		this.configUrlInfo = configUrlInfo;

		logger.debug("StandaloneUploadToolNG about to prepare");

		// initialize must come first because it assigns uploadToolActivity, which startProcess
		// uses.
		initialize();

		logger.debug("StandaloneUploadToolNG about to start");
		startProcess();
	}

	public void initialize() {
		logger.debug("Obtaining config parameters");
		ConfigParameters params = loadParameters();
		configUrlInfo.setConfigParameters(params);

		// The update prompt appears before the delegate, model and main window are created.
		if ( new VersionChecker(params, getCurrentVersion()).isUpdateAvailable() ) {
			promptForUpdate();
		}

		logger.debug("Create UploadToolNGDelegate");
		UploadToolNGDelegate delegate = new UploadToolNGDelegate(params);

		UploadToolModel model = new UploadToolModel(params, delegate);

		logger.debug("Add session id to parameters: ");
		params.put("sessionId", configUrlInfo.getSessionId());

		logger.debug("Create UploadToolActivity");
		uploadToolActivity = new UploadToolActivity(model);

		logger.debug("Do main process for UploadToolActivity");
		uploadToolActivity.showMainWindow(this);

	}

	public void startProcess() {
		uploadToolActivity.startScanning();
	}

	@Override
	public void shutdown() {
		uploadToolActivity.stopAndClear();
	}

	private ConfigParameters loadParameters() {

		logger.debug("Inside parseParameters() ");

		RemoteConfigParameters reader = null;
		// The bundle is loaded before any remote call, so the error dialogs below can be localized
		// even when loading fails.
		messages = ResourceBundle.getBundle("UploadToolStandaloneBundle",
				Locale.getDefault());

		try {
			logger.debug("Inside parseParameters() "
					+ configUrlInfo.getConfigUrl());

			reader = new RemoteConfigParameters(configUrlInfo.getConfigUrl(),
					configUrlInfo.getSessionId());
			reader.load();

			// A missing or empty downloadUrl is treated as an error. The thrown exception lands in
			// one of the handlers below, and both of them show a dialog and exit.
			String downloadUrl = reader.getParameter("downloadUrl", false);

			if (downloadUrl == null || downloadUrl.isEmpty()) {
				throw new SecurityException(
						"Unable to find the downloadUrl properties, server running before MSC-11377?");
			}
		} catch (ConfigParameterException e) {
			logger.error("Error while initializing the viewer");
			showConfigError(e);
			System.exit(0);
		} catch (Exception e) {
			logger.error("Error while initializing the viewer", e);
			// Any failure that is not a ConfigParameterException is shown as the generic
			// unknown-error dialog; the original exception is only logged.
			showConfigError(new ConfigParameterException(ConfigParameterException.ErrorType.UNKOWNN_ERROR));
			System.exit(0);
		}

		logger.debug("About to setup translation with lang: "
				+ reader.getParameter("lang", false));
		// Sets up translation with the language supplied by the server configuration and the
		// dictionary bundle name.
		Translator.setup(reader.getParameter("lang", false),
				new String[] { "dictionary" });

		messages = ResourceBundle.getBundle("UploadToolStandaloneBundle",
				Locale.getDefault());

		return reader;
	}

	/**
	 * Maps the error type to a message key, and any unlisted type gets the internal-error text.
	 * The specific message is logged before the contact-admin line is appended. Dialog type 0 is
	 * JOptionPane.ERROR_MESSAGE.
	 */
	private void showConfigError(ConfigParameterException e) {

		StringBuilder msg = new StringBuilder();

		switch (e.getErrorType()) {

		case NO_LICENSE_LEFT:
			msg.append( messages.getString("uploadtool.standalone.dialog.error.start.noLicense") );
			break;

		case NO_REFERENCE:
			msg.append( messages.getString("uploadtool.standalone.dialog.error.start.noRef") );
			break;

		case UNAUTHORIZED_ACCESS:
			msg.append( messages.getString("uploadtool.standalone.dialog.error.start.unauthorizedAccess") );
			break;
			
		default:
			msg.append( messages.getString("uploadtool.standalone.dialog.error.internalError") );
		}

		logger.error( msg );
		msg.append("\n");
		msg.append( messages.getString("uploadtool.standalone.dialog.error.contactAdmin") );
		JOptionPane.showMessageDialog(this, msg,
				messages.getString("uploadtool.standalone.dialog.error.start.title"),
				0);
	}
	
	/**
	 * Shows a yes/no question. The chosen option and the update URL from configUrlInfo go to the
	 * inherited handleUpdateChoice.
	 */
	private void promptForUpdate() {
		int selectedValue = JOptionPane.showConfirmDialog(this,
				messages.getString("uploadtool.standalone.dialog.new.version"),
				messages.getString("uploadtool.standalone.slide.form.title"), 
				JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		
		handleUpdateChoice(selectedValue, configUrlInfo.getUpdateUrl());
	}

}
