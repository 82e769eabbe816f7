/*
 * Applet entry point for the upload tool. init reads the applet parameters into a
 * DefaultConfigParameters and builds UploadToolDelegate, UploadToolModel and UploadToolActivity
 * from them. It then sets size and colours and shows the main window. start begins scanning, and
 * destroy runs shutdown to dispose overlays before removing the child components.
 */
package com.quatetix.mscope.uploadtool;

import annotation.actions.DefaultConfigParameters;
import annotation.actions.UploadToolDelegate;

import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.common.standalone.ShutdownHandler;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.JApplet;

import org.apache.log4j.Logger;

public class UploadToolNGApplet extends JApplet implements ShutdownHandler {

	private static final Logger logger = Logger.getLogger(UploadToolNGApplet.class);

	/**
	 * Assigned in startUploadTool, which init calls, so start, shutdown and destroy depend on init
	 * having run.
	 */
	private UploadToolActivity uploadToolActivity;

	/*
	 * Configuration entries
	 */
	private ConfigParameters configParameters = new DefaultConfigParameters();

	public void startUploadTool() {

		logger.debug("Parse params");
		// Parameters are read before the delegate and model are built, because both receive
		// configParameters.
		readParameters();

		UploadToolDelegate uploadDelegate = new UploadToolDelegate(configParameters);

		UploadToolModel uploadModel = new UploadToolModel(configParameters, uploadDelegate);

		uploadToolActivity = new UploadToolActivity(uploadModel);

		configureLayout();

		logger.debug("Do main process now.");
		uploadToolActivity.showMainWindow(this);
	}

	@Override
	public void init() {
		startUploadTool();
	}

	@Override
	public void start() {
		// The applet lifecycle calls start after init and again on each restart, so startScanning
		// runs on every call.
		uploadToolActivity.startScanning();
	}

	@Override
	public void stop() {
		super.stop();
	}

	@Override
	public void destroy() {
		// Overlays are disposed before the Swing children are removed and the layout is cleared.
		shutdown();
		removeAll();
		setLayout(null);
		super.destroy();
	}

	@Override
	public void shutdown() {
		uploadToolActivity.stopAndClear();
	}

	private void configureLayout() {
		setMinimumSize(new Dimension(1024, 768));
		setBackground(new Color(254, 254, 254));
		setBackground(new Color(254, 254, 254));
		setForeground(new Color(1, 1, 1));
	}

	private void readParameters() {
		// Copies each named applet parameter under the same key. Applet.getParameter returns null
		// for parameters the page does not supply, and those nulls are stored as given.
		configParameters
				.put("UploadUrl", getParameter("UploadUrl"))
				.put("dirToScan", getParameter("dirToScan"))
				.put("filename", getParameter("filename"))
				.put("mediaId", getParameter("mediaId"))
				.put("machineName", getParameter("machineName"))
				.put("ProgramToExecuteOnInit",
						getParameter("ProgramToExecuteOnInit"))
				.put("ScanAboveDate", getParameter("ScanAboveDate"))
				.put("ScanDateFormat", getParameter("ScanDateFormat"))
				.put("lang", getParameter("lang"))
				.put("deleteAfterUpload", getParameter("deleteAfterUpload"))
				.put("approveAcceptAll", getParameter("approveAcceptAll"))
				.put("rejectButtonDisabled",
						getParameter("rejectButtonDisabled"))
				.put("options", getParameter("options"))
				.put("allowedFormats", getParameter("allowedFormats"))
				.put("checkPathTimeOut", getParameter("checkPathTimeOut"));
	}

}
