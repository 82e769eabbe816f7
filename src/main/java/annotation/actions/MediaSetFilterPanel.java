/*
 * Builds a component view that filters the document's media sets. It creates a local
 * filter-parameter model, the filter actions and a filtered item list on that model, then feeds
 * them to a thumbnail sidebar and, when the settings enable it, to a gallery view. Every part is
 * passed to register, and resolveState answers with no component for any window context.
 */
package annotation.actions;

import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.mediaset.filter.FilteredMediaSetList;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterAction;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterParameter;
import com.quatetix.mscope.viewer.component.mediaset.gallery.MediaSetGalleryPanel;

import core.ObservableMediaSet;

/**
 * A panel used for displaying and manipulating MediaSets
 */
public class MediaSetFilterPanel extends ComponentView {

    private final Observable2<MediaSetCatalog> items;
    private final ThumbnailsSidebarProvider filterController;

    MediaSetFilterPanel(final ViewerContext context, final ComponentContainer container) {
        super(context, container);

        items = context.getDocumentSource();

        // This one model instance is passed to the actions, the filtered list and both views, so
        // they all work on the same filter state.
        final StateModel<MediaSetFilterParameter> localModel = register(
                new StateModelImpl<MediaSetFilterParameter>(MediaSetFilterParameter.parameterSet));

        final ActionSet<MediaSetFilterAction> actions
                = register(MediaSetFilterAction.buildActions(localModel));

        // The sidebar and gallery both get this filtered list together with the unfiltered
        // catalog.
        final ObservableMediaSet<MediaSetItem> sidebarItems
                = register(new FilteredMediaSetList(items, localModel));

        filterController = new ThumbnailsSidebarProvider(sidebarItems, localModel, items, actions);
        register(filterController.createView(context));

        // optionally create a gallery viewer for the slide sidebar
        if (context.getSettings().isGalleryEnabled()) {
            // The gallery gets the same filtered list, model and actions as the sidebar.
            register(new MediaSetGalleryPanel(sidebarItems, items, localModel, actions).createView(context));
        }
    }

    protected ComponentResolver resolveState(final WindowContext windowContext) {
        return ComponentResolver.NO_COMPONENT;
    }
}
