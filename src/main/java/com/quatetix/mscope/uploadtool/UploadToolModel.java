/*
 * Backs the upload tool's window. The constructor builds a media list view of the folder named by
 * the "dirToScan" parameter, plus a media component whose tasks run on a single-thread executor,
 * so uploads go one after another. initializeServices then configures plugins and connects a
 * scanner to the media component. createComponentView builds the tabs, including a viewer-based
 * media set view whose tree selection drives the upload, select, deselect and reject buttons.
 * Cleanup steps collect in two overlay lists that this class fills but never runs; the caller
 * disposes them.
 */
package com.quatetix.mscope.uploadtool;

import annotation.actions.AbstractAction;
import annotation.actions.ActionCatalog;
import annotation.actions.ActionCommand;
import annotation.actions.ActionKeyImpl;
import annotation.actions.BaseExecutor;
import annotation.actions.IngestionScanner;
import annotation.actions.MediaComponent;
import annotation.actions.MediaListView;
import annotation.actions.MediaSelectionPanel;
import annotation.actions.MediaSetFilterComponent;
import annotation.actions.MediaSetTreeNode;
import annotation.actions.MediaSource;
import annotation.actions.ScannerController;
import annotation.actions.SelectionModel;
import annotation.actions.Translator;
import annotation.actions.UploadToolDelegate;
import annotation.actions.ViewerSettings;

import core.ScannerService;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.configuration.MetaData;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.media.MScopeException;
import com.quatetix.mscope.common.standalone.ConfigParameters;
import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.commonviewer.component.media.data.MediaEntry;
import com.quatetix.mscope.commonviewer.component.media.data.MediaItem;
import com.quatetix.mscope.viewer.ViewerApplication;
import com.quatetix.mscope.viewer.component.ComponentContainer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import org.apache.log4j.Logger;

/**
 * The upload tool behind its window: the parameters, the scanner that watches the folder
 * "dirToScan", the media component that uploads each file found there (one at a time), the
 * media list that shows them and the media set view of them.
 */
public class UploadToolModel {

	private static final Logger logger = Logger.getLogger(UploadToolModel.class);

	private final ConfigParameters configParameters;
	private final UploadToolDelegate delegate;
	/**
	 * Shared by the media component and the scanner.
	 */
	private final DisposalRegistry disposalRegistry = new DisposalRegistry();
	private final List<Overlay> componentOverlays = new ArrayList<Overlay>();
	private final List<Overlay> serviceOverlays = new ArrayList<Overlay>();
	/**
	 * With one thread, a second upload waits in the queue until the first ends.
	 */
	private final ExecutorService uploads = Executors.newSingleThreadExecutor();
	private final MediaListView mediaListView;
	private final MediaComponent mediaComponent;
	/**
	 * Null until initializeServices has run.
	 */
	private IngestionScanner scannerService;

	public UploadToolModel(ConfigParameters configParameters, UploadToolDelegate delegate) {
		this.configParameters = configParameters;
		this.delegate = delegate;
		// getDirToScan reads configParameters, so that field must be assigned first.
		mediaListView = new MediaListView(new File(getDirToScan()));
		// Built after mediaListView, which it receives.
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
		// Plugins are configured before the scanner is made.
		delegate.configurePlugins();
		scannerService = new IngestionScanner(disposalRegistry);
		scannerService.initialize(new MetaData(), new HashMap<String, Object>());
		scannerService.setIngesterService(mediaComponent);
		// The controller is not kept; this constructor call is all that links it to the scanner,
		// list view, component and parameters.
		new ScannerController(scannerService, mediaListView, mediaComponent, configParameters);
		serviceOverlays.add(new Overlay() {
			@Override
			public void dispose() {
				try {
					// A failing stop is logged, not thrown out of dispose.
					scannerService.stop();
				} catch (Exception e) {
					logger.error("Cannot stop the scanner", e);
				}
			}
		});
		// ExecutorService.shutdown lets queued uploads finish but accepts no new ones.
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
	 * @return the tabs of the window: the media list and the media set view
	 * @throws MScopeException when the folder to scan cannot be read
	 */
	public JTabbedPane createComponentView() throws MScopeException {
		File directory = mediaListView.getDirectory();
		// The folder is checked here, not in the constructor, so a missing or unreadable folder
		// fails only when the tabs are built.
		if (!directory.isDirectory() || !directory.canRead()) {
			throw new MScopeException("Cannot read the folder " + directory);
		}
		JTabbedPane tabs = new JTabbedPane();
		tabs.addTab(Translator.translate("uploadtool.tab.media", new Object[0]), mediaListView);
		tabs.addTab(Translator.translate("uploadtool.tab.mediaset", new Object[0]), createMediaSetView());
		return tabs;
	}

	/**
	 * The media set view: the viewer with the media as its media set (the media set browser's thumbnails tree in its
	 * sidebar), and under it the buttons that act on the media selected in the tree.
	 */
	private JComponent createMediaSetView() {
		final MediaSource media = mediaComponent.getMediaCollection();
		// Constructing a ViewerApplication also makes it ViewerApplication.getInstance(); show is
		// not called on this one, and only its main panel is embedded below.
		final ViewerApplication viewer = new ViewerApplication(ViewerSettings.parse(new String[] { "sidebarSelection=thumbnails" })) {
			@Override
			protected List<ComponentContainer> getComponents() {
				// This override runs inside the ViewerApplication constructor, so it uses only the
				// captured media source.
				return Arrays.<ComponentContainer>asList(new MediaSetViewerFactory(media), new MediaSetFilterComponent());
			}
		};
		componentOverlays.add(viewer::close);
		final JTree tree = (JTree) find(viewer.getMainPanel(), "thumbnails.tree");
		final SelectionModel<MediaItem> selection = new SelectionModel<MediaItem>();
		// Each selection change recomputes the selected media, which the actions below read.
		tree.addTreeSelectionListener(e -> selection.setSelection(selected(tree)));
		// The remove option starts from the "deleteAfterUpload" parameter; Boolean.parseBoolean
		// gives false for a missing value or for anything but "true" in any case.
		ActionCatalog actions = new ActionCatalog(selection,
				Boolean.parseBoolean(configParameters.getParameter("deleteAfterUpload", false)),
				new AbstractAction<String>(new ActionKeyImpl<String>("UploadAction"), source -> () -> {
					// Items follow media list order, as selected builds the list, and each upload
					// goes through the single-thread executor.
					for (MediaItem item : selection.getSelection()) {
						mediaComponent.upload(item);
					}
				}),
				new AbstractAction<String>(new ActionKeyImpl<String>("SelectAllAction"),
						source -> () -> tree.setSelectionInterval(0, tree.getRowCount() - 1)),
				new AbstractAction<String>(new ActionKeyImpl<String>("DeselectAllAction"), source -> tree::clearSelection),
				new AbstractAction<String>(new ActionKeyImpl<String>("RejectAction"), source -> () -> {
					// With entries A, B and C and B selected, the media component gets [A, C].
					List<MediaItem> kept = new ArrayList<MediaItem>();
					for (MediaEntry entry : media.getMediaList()) {
						if (!selection.getSelection().contains(entry)) {
							kept.add((MediaItem) entry);
						}
					}
					mediaComponent.setResults(kept);
				}));
		// Each toggle writes "true" or "false" back to the parameters, so later reads see the
		// user's choice.
		actions.getRemoveOption().addItemListener(e -> configParameters.put("deleteAfterUpload",
				String.valueOf(actions.getRemoveOption().isSelected())));
		// "rejectButtonDisabled" is read the same way, false unless the parameter says true.
		MediaSelectionPanel buttons = new MediaSelectionPanel(actions, actions, false,
				Boolean.parseBoolean(configParameters.getParameter("rejectButtonDisabled", false)));
		componentOverlays.add(buttons::destroy);
		JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.getLeftComponents().forEach(left::add);
		JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.getRightComponents().forEach(right::add);
		JPanel bar = new JPanel(new BorderLayout());
		bar.add(left, BorderLayout.WEST);
		bar.add(right, BorderLayout.EAST);
		JPanel view = new JPanel(new BorderLayout());
		view.add(viewer.getMainPanel(), BorderLayout.CENTER);
		view.add(bar, BorderLayout.SOUTH);
		return view;
	}

	/** The media of the media set items selected in the tree. */
	private List<MediaItem> selected(JTree tree) {
		List<MediaItem> items = new ArrayList<MediaItem>();
		// JTree gives null when nothing is selected; the loop then runs over an empty list and
		// returns no items.
		TreePath[] paths = tree.getSelectionPaths();
		MediaSource media = mediaComponent.getMediaCollection();
		// Looping over the media list first keeps the result in media list order, not in selection
		// order.
		for (MediaEntry entry : paths != null ? media.getMediaList() : new ArrayList<MediaEntry>()) {
			for (TreePath path : paths) {
				MediaSetTreeNode node = (MediaSetTreeNode) path.getLastPathComponent();
				// A tree item matches an entry when its media set request key id equals the
				// entry's file path.
				if (node.isItem() && node.getMediaSet().getRequest().getKey().getId().equals(entry.getFile().getPath())) {
					items.add((MediaItem) entry);
				}
			}
		}
		return items;
	}

	/**
	 * Depth-first search that checks the component itself before its children and returns the
	 * first component with the name, or null when none has it.
	 */
	private static Component find(Component component, String name) {
		if (name.equals(component.getName())) {
			return component;
		}
		for (Component child : component instanceof Container ? ((Container) component).getComponents() : new Component[0]) {
			Component found = find(child, name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
