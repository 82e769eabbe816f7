package annotation.actions;

import com.quatetix.mscope.common.ButtonRegistry;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterAction;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterParameter;
import com.quatetix.mscope.viewer.component.mediaset.thumbnaillist.view.ThumbnailsSidebarContent;
import com.quatetix.mscope.viewer.context.application.impl.mediaset.MediaSetAction;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;
import com.quatetix.mscope.viewer.lifecycle.Lifecycle;

import org.apache.log4j.Logger;

/**
 * Provider of the view for the thumbnails sidebar.
 */
public class ThumbnailsSidebarProvider
{
	private static final Logger LOG = Logger.getLogger(ThumbnailsSidebarProvider.class);

	private final ObservableIterable<MediaSetItem> mediaSets;
	private final Model<MediaSetFilterParameter> filterParameters;
	private final Observable2<MediaSetCatalog> viewerState;
	private final ActionCollection<MediaSetFilterAction> filterActions;

	/** Create a new ThumbnailsSidebarProvider. */
	public ThumbnailsSidebarProvider(ObservableIterable<MediaSetItem> mediaSets,
	                                 Model<MediaSetFilterParameter> filterParameters,
	                                 Observable2<MediaSetCatalog> viewerState,
	                                 ActionCollection<MediaSetFilterAction> filterActions)
	{
		this.mediaSets = mediaSets;
		this.filterParameters = filterParameters;
		this.viewerState = viewerState;
	    this.filterActions = filterActions;
	}

	/** Provide a view for the discrete tree of thumbnail images of pages. */
	public Overlay createView(ViewerContext viewer)
	{
		final ButtonRegistry registry = new ButtonRegistry();
		final MediaSetTreeModel tree = registry
			.register(new MediaSetTreeModel(mediaSets, viewerState, true));
		final MediaSetCollection requestedRegion = registry
			.register(new MediaSetArrayCollection(new MediaSet[]{}));
		final ThumbnailCache sourceFactory = registry
			.register(new ThumbnailCacheFactory(viewer.getDocumentSource())
	                .create(128, requestedRegion,
	                    new ThumbnailDownloadFailureHandler(),
	                    viewer.getTaskSink(),
	                    viewer.getCleanupSink()));
		// Register a button to control visibility
		final SubImageOption option = registry
			.register(new SubImageOptionBase("thumbnails", MessageBundle.getString("viewer.views.tools.thumbnails")));
		final ActionDispatcher dispatcher = viewer.getActionDispatcher(ImageDisplayAction.DISPATCHER_KEY);
		final ThumbnailsSidebarContent content = registry.register(
			new ThumbnailsSidebarContent(tree, viewerState, filterParameters, requestedRegion, sourceFactory, viewer.getDisplayModel(),
			        dispatcher, filterActions, viewer.getActionDispatcher(MediaSetAction.refreshAction)));
		registry.register(viewer.getExitLifecycle().addSection(option, content));
		updateVisibility(viewer.getExitLifecycle(), option);

		return registry;
	}

	private void updateVisibility(Lifecycle lifecycle, SubImageOption option)
	{
		option.setSelected(false); // Initial state is always hidden
		if (viewerState.get().isLoaded())
			showIfMultiple(lifecycle, option); // Initial state
		else
		{
			viewerState.addListener(new ObserverAdapter<MediaSetCatalog>() // Latch onto future state
			{
	            @Override
	            protected void onValueChanged(Observable2<MediaSetCatalog> observable, MediaSetCatalog value)
	            {
	    			if (viewerState.get().isLoaded())
	    			{
	    				showIfMultiple(lifecycle, option);
	    				viewerState.removeListener(this); // And drop
	    			}
	            }
        });
		}
	}

	private void showIfMultiple(Lifecycle lifecycle, SubImageOption option)
	{
		final MediaSetCatalog catalog = viewerState.get();
		if (catalog.isLoaded())
			option.setSelected(true);
		if (catalog.getViewCount() > 1 && !lifecycle.isOpen())
		{
			lifecycle.selectSection("thumbnails");
			lifecycle.open();
		}
	}

	static Logger access$200()
	{
		return LOG;
	}
}
