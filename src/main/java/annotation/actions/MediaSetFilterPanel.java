package annotation.actions;

import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.mediaset.filter.FilteredMediaSetList;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterAction;
import com.quatetix.mscope.viewer.component.mediaset.filter.MediaSetFilterParameter;
import com.quatetix.mscope.viewer.component.mediaset.gallery.MediaSetGalleryPanel;

/**
 * A panel used for displaying and manipulating MediaSets
 */
public class MediaSetFilterPanel extends ComponentView {

    private final Observable2<MediaSetCatalog> items;
    private final ThumbnailsSidebarProvider filterController;

    MediaSetFilterPanel(final ViewerContext context, final ComponentContainer container) {
        super(context, container);

        items = context.getDocumentSource();

        final StateModel<MediaSetFilterParameter> localModel = register(
                new DisposableStateModel<MediaSetFilterParameter>(MediaSetFilterParameter.parameterSet));

        final ActionRegistry<MediaSetFilterAction> actions
                = register(MediaSetFilterAction.buildActions(localModel));

        final FilteredListHolder sidebarItems
                = register(new FilteredMediaSetList(items, localModel));

        filterController = new ThumbnailsSidebarProvider(sidebarItems, localModel, items, actions);
        registerOverlay(filterController.createView(context));

        // optionally create a gallery viewer for the slide sidebar
        if (context.getOptions().isGalleryEnabled()) {
            new MediaSetGalleryPanel(sidebarItems, items, localModel, actions).createView(context);
        }
    }

    protected ComponentResolver resolveState(final WindowContext windowContext) {
        return ComponentResolver.NO_COMPONENT;
    }
}
