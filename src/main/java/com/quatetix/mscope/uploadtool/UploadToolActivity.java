/*
 * Drives the upload tool's UI and scanner through an UploadToolModel. showMainWindow enables
 * native decoding libraries and adds the model's tabbed component view to a container on the Swing
 * event thread. startScanning initializes services, activates the media component and starts the
 * scanner with scan-related parameters. stopAndClear disposes component overlays and then service
 * overlays, each in reverse of their stored order, and empties both lists.
 */
package com.quatetix.mscope.uploadtool;

import annotation.actions.Translator;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.imaging.decoding.DecodingPluginCreationException;
import com.quatetix.mscope.imaging.decoding.DecodingPlugins;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

class UploadToolActivity {

	private static final Logger logger = Logger.getLogger(UploadToolActivity.class);

	/**
	 * Holds the model that supplies configuration, services, components and overlays.
	 */
	private final UploadToolModel delegate;

	UploadToolActivity(UploadToolModel delegate) {
		this.delegate = delegate;
	}

	void startScanning() {

		try {
			logger.info(delegate.getConfigParameters().toString());
			delegate.initializeServices();

			Map<String, String> additionalParams = new HashMap<String, String>();
			additionalParams.put("dirToScan", delegate.getDirToScan());
			// getParameter with false may give null for unconfigured keys. HashMap accepts null
			// values, so those entries are passed on as null.
			additionalParams.put("ProgramToExecuteOnInit", delegate.getConfigParameters().getParameter("ProgramToExecuteOnInit", false));
			additionalParams.put("ScanAboveDate", delegate.getConfigParameters().getParameter("ScanAboveDate", false));
			additionalParams.put("ScanDateFormat", delegate.getConfigParameters().getParameter("ScanDateFormat", false));

			logger.info("here upload tool media component:"
					+ delegate.getMediaComponent());

			delegate.getMediaComponent().activate();

			delegate.getScannerService().start(additionalParams);

		} catch (Exception e) {
			// Any failure during startup is only logged; the window stays open without a running
			// scanner.
			logger.error("Error starting scanner service.", e);
		}
	}

	void stopAndClear() {

		// Reverses the model's list in place and then iterates it, so overlays are disposed from
		// the end of the stored order backwards.
		Collections.reverse(delegate.getComponentOverlays());
		for (Overlay o : delegate.getComponentOverlays()) {
			o.dispose();
		}

		Collections.reverse(delegate.getServiceOverlays());
		for (Overlay o : delegate.getServiceOverlays()) {
			o.dispose();
		}

		// The lists are emptied afterwards, so a repeated call has nothing to dispose.
		delegate.getComponentOverlays().clear();
		delegate.getServiceOverlays().clear();
	}

	void showMainWindow(final RootPaneContainer container) {
		try {
			// If native JPEG 2000 decoding cannot be enabled, the error is logged and the window
			// still opens.
			DecodingPlugins.enableNativeLibraries();
		} catch (DecodingPluginCreationException e) {
			logger.error("Native Jpeg2000 libraries could not be enabled", e);
		}

		// Swing components must be added on the event dispatch thread. Off that thread the work is
		// queued with invokeLater, and this method returns before the pane exists.
		if (SwingUtilities.isEventDispatchThread()) {
			logger.info("Is event dispatcher thread");
			addTabbedPane(container);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					logger.info("Is not event dispatcher thread");
					addTabbedPane(container);
				}
			});
		}

	}

	private void addTabbedPane(RootPaneContainer container) {
		try {
			JTabbedPane componentView = delegate.createComponentView();
			
			container.getContentPane().add(componentView);
		} catch (MScopeException e) {
			// Dialog type 0 is JOptionPane.ERROR_MESSAGE. The process exits once the dialog is
			// dismissed.
			JOptionPane.showMessageDialog( container.getContentPane(),
					Translator.translate("upload.error.file_system.inaccessible.description", new Object[0]),
					Translator.translate("upload.error.file_system.inaccessible.title", new Object[0]),
					0);
			
			System.exit(0);
		}
	}

}
