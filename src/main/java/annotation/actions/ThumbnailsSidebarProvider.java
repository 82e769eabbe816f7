/*
 * Builds the thumbnails sidebar overlay. createView makes a tree model, a requested-region
 * property, a thumbnail cache, a toggle option and the sidebar content, and registers each in a
 * ButtonRegistry that is returned as the Overlay. It then adds the option and content to the
 * viewer's exit lifecycle. The sidebar starts hidden and is shown once the shared catalog is
 * loaded with more than one view, either at once or through a one-shot listener.
 */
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
import com.quatetix.mscope.viewer.lifecycle.ViewerLifecycle;

import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Provider of the view for the thumbnails sidebar.
 */
public class ThumbnailsSidebarProvider
{
	static final Logger LOG = Logger.getLogger(ThumbnailsSidebarProvider.class);

	/**
	 * Shared inputs handed to every view built by createView; viewerState is also read to decide
	 * initial visibility.
	 */
	private final Observable2<Iterable<MediaSetItem>> mediaSets;
	private final Model<MediaSetFilterParameter> filterParameters;
	private final Observable2<MediaSetCatalog> viewerState;
	private final ActionSet<MediaSetFilterAction> filterActions;

	/** Create a new ThumbnailsSidebarProvider. */
	public ThumbnailsSidebarProvider(Observable2<Iterable<MediaSetItem>> mediaSets,
	                                 Model<MediaSetFilterParameter> filterParameters,
	                                 Observable2<MediaSetCatalog> viewerState,
	                                 ActionSet<MediaSetFilterAction> filterActions)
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
		// Starts as an empty list, and the same property is passed to both the cache and the
		// content.
		final MutableProperty<List<String>> requestedRegion = registry
			.register(new MutableProperty<List<String>>(Collections.<String>emptyList()));
		// The cache is built from the viewer's document source and given both the primary and the
		// secondary task sink.
		final ThumbnailCache sourceFactory = registry
			.register(new ThumbnailCacheFactory(viewer.getDocumentSource())
	                .create(128, requestedRegion,
	                    new ThumbnailDownloadFailureHandler(),
	                    viewer.getTaskSink(),
	                    viewer.getSecondaryTaskSink()));
		// Register a button to control visibility
		final SubImageOptionBase option = registry
			.register(new SubImageOptionBase("thumbnails", MessageBundle.getString("viewer.views.tools.thumbnails")));
		final ActionDispatcher dispatcher = viewer.getDispatcher(ImageDisplayAction.switchMediaAction);
		final ThumbnailsSidebarContent content = registry.register(
			new ThumbnailsSidebarContent(tree, viewerState, filterParameters, requestedRegion, sourceFactory, viewer.getMediaSetItem(),
			        dispatcher, filterActions, viewer.getAction(MediaSetAction.refreshAction)));
		// The value returned by addOption is registered too, so it is held by the same registry as
		// the other parts.
		registry.register(viewer.getExitLifecycle().addOption(option, content));
		// Runs after the option is added to the lifecycle, because showIfMultiple may select it by
		// the name "thumbnails".
		updateVisibility(viewer.getExitLifecycle(), option);

		return registry;
	}

	private void updateVisibility(ViewerLifecycle lifecycle, SubImageOptionBase option)
	{
		option.setSelected(false); // Initial state is always hidden
		if (viewerState.get().isLoaded())
			showIfMultiple(lifecycle, option); // Initial state
		else
		{
			// The catalog is not loaded yet, so the decision is deferred until a later change
			// reports it loaded.
			viewerState.addListener(new ObserverAdapter<MediaSetCatalog>() // Latch onto future state
			{
	            @Override
	            protected void onValueChanged(Observable2<MediaSetCatalog> observable, MediaSetCatalog value)
	            {
	    			if (viewerState.get().isLoaded())
	    			{
	    				showIfMultiple(lifecycle, option);
	    				// Removing the listener after the first loaded change means the show logic
	    				// runs at most once.
	    				viewerState.removeListener(this); // And drop
	    			}
	            }
        });
		}
	}

	private void showIfMultiple(ViewerLifecycle lifecycle, SubImageOptionBase option)
	{
		final MediaSetCatalog catalog = viewerState.get();
		// For example, a loaded catalog with 3 views selects the option, while 1 view leaves it
		// deselected.
		if (catalog.isLoaded() && catalog.getViewCount() > 1)
			option.setSelected(true);
		// The catalog is not re-checked for loading here, since both callers only reach this
		// method after isLoaded returned true.
		if (catalog.getViewCount() > 1 && !lifecycle.isVisible())
		{
			lifecycle.select("thumbnails");
			lifecycle.show();
		}
	}
}
