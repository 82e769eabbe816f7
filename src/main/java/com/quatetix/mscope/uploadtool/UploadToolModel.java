package com.quatetix.mscope.uploadtool;

import annotation.actions.BaseExecutor;
import annotation.actions.IngestionScanner;
import annotation.actions.MediaComponent;
import annotation.actions.MediaListView;
import annotation.actions.ScannerController;
import annotation.actions.Translator;
import annotation.actions.UploadToolDelegate;

import core.ScannerService;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JTabbedPane;

import org.apache.log4j.Logger;

/**
 * The upload tool behind its window: the parameters, the scanner that watches the folder
 * "dirToScan", the media component that uploads each file found there (one at a time) and the
 * media list that shows them.
 */
public class UploadToolModel {

	private static final Logger logger = Logger.getLogger(UploadToolModel.class);

	private final ConfigParameters configParameters;
	private final UploadToolDelegate delegate;
	private final DisposalRegistry disposalRegistry = new DisposalRegistry();
	private final List<Overlay> componentOverlays = new ArrayList<Overlay>();
	private final List<Overlay> serviceOverlays = new ArrayList<Overlay>();
	private final ExecutorService uploads = Executors.newSingleThreadExecutor();
	private final MediaListView mediaListView;
	private final MediaComponent mediaComponent;
	private IngestionScanner scannerService;

	public UploadToolModel(ConfigParameters configParameters, UploadToolDelegate delegate) {
		this.configParameters = configParameters;
		this.delegate = delegate;
		mediaListView = new MediaListView(new File(getDirToScan()));
		mediaComponent = new MediaComponent(disposalRegistry, delegate, new BaseExecutor() {
			@Override
			public void execute(ProcessExecutable task) {
				uploads.execute(task);
			}
		}, mediaListView);
	}

	public ConfigParameters getConfigParameters() {
		return configParameters;
	}

	public String getDirToScan() {
		return configParameters.getParameter("dirToScan", true);
	}

	/**
	 * Configures the plugins and makes the scanner, which hands what it finds to the media component
	 * and is restarted when the user chooses another folder.
	 */
	public void initializeServices() throws Exception {
		delegate.configurePlugins();
		scannerService = new IngestionScanner(disposalRegistry);
		scannerService.initialize(new MetaData(), new HashMap<String, Object>());
		scannerService.setIngesterService(mediaComponent);
		new ScannerController(scannerService, mediaListView, mediaComponent, configParameters);
		serviceOverlays.add(new Overlay() {
			@Override
			public void dispose() {
				try {
					scannerService.stop();
				} catch (Exception e) {
					logger.error("Cannot stop the scanner", e);
				}
			}
		});
		serviceOverlays.add(uploads::shutdown);
		componentOverlays.add(mediaComponent::dispose);
	}

	public MediaComponent getMediaComponent() {
		return mediaComponent;
	}

	public ScannerService getScannerService() {
		return scannerService;
	}

	public List<Overlay> getComponentOverlays() {
		return componentOverlays;
	}

	public List<Overlay> getServiceOverlays() {
		return serviceOverlays;
	}

	/**
	 * @return the tabs of the window: the media list
	 * @throws MScopeException when the folder to scan cannot be read
	 */
	public JTabbedPane createComponentView() throws MScopeException {
		File directory = mediaListView.getDirectory();
		if (!directory.isDirectory() || !directory.canRead()) {
			throw new MScopeException("Cannot read the folder " + directory);
		}
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(Translator.translate("uploadtool.tab.media", new Object[0]), mediaListView);
		return tabs;
	}
}
