/*
 * Creates the viewer's media set component, which owns the catalog the viewer shows and picks an
 * initial item for each image view. When an API URL is configured, the catalog is a mutable
 * property filled by the load/refresh action set; those actions are registered with the viewer and
 * refresh runs once at creation. Without a URL, the catalog is fixed: it holds only the configured
 * request, or it is empty. For each window and image view, nested components wait until the
 * catalog has entries. They then dispatch a switch-media action for the requested entry or the
 * first non-empty one, unless the view already shows an item.
 */
package com.quatetix.mscope.viewer.context.application.impl.mediaset;

import annotation.actions.ActionSet;
import annotation.actions.Callback;
import actions.EntryKey;
import annotation.actions.ValueWrapper;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import annotation.actions.MediaSetCatalog;
import actions.MediaSetKind;
import actions.MediaSetKindImpl;
import annotation.actions.MutableProperty;
import annotation.actions.Observable2;
import annotation.actions.ValueListener;
import annotation.actions.ViewerSettings;
import annotation.actions.ViewerContext;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.mediaset.BasicMediaSetItem;
import com.quatetix.mscope.common.mediaset.MediaSetAttribute;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.util.EqualityUtils;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentContainer;
import com.quatetix.mscope.viewer.component.ComponentContract;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.StateProvider;
import com.quatetix.mscope.viewer.component.WrappingComponent;
import com.quatetix.mscope.viewer.context.imagedisplay.impl.ImageDisplayAction;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

public class MediaSetViewerFactory implements ComponentContainer {
    private static class MediaSetComponent extends ComponentView {
        /**
         * The catalog shared by every window and image view of this component; set once in the
         * constructor, either to the mutable property or to a fixed wrapper.
         */
        final Observable2<MediaSetCatalog> mediaSet;

        private  MediaSetComponent(ViewerContext viewerContext, MediaSetViewerFactory componentFactory) {
            super(viewerContext, componentFactory);
            // An API URL selects the remotely loaded catalog; otherwise the catalog is fixed at
            // construction and never reloaded.
            if (!StringUtils2.isEmpty(viewerContext.getSettings().getApiUrl())) {
                // The property starts as MediaSetCatalog.EMPTY and is registered with the
                // component; it serves both as the viewer document and as the callback that
                // receives loaded catalogs.
                MutableProperty<MediaSetCatalog> property = (MutableProperty<MediaSetCatalog>) register(
                        new MutableProperty<MediaSetCatalog>(MediaSetCatalog.EMPTY));
                mediaSet = property;
                register(viewerContext.setDocument(mediaSet));
                ActionSet<MediaSetAction> mediaActions = (ActionSet<MediaSetAction>) register(
                        createMediaSetAction(property, viewerContext));

                // createMediaSetAction returns null when setup fails, which leaves the empty
                // property as the document with no actions registered.
                if (mediaActions != null) {
                    Action refreshAction = mediaActions.getAction(MediaSetAction.refreshAction);
                    register(viewerContext.registerAction(refreshAction));
                    register(viewerContext.registerAction(mediaActions.getDispatcher(MediaSetAction.loadAction)));
                    // Runs refresh immediately with "system" as its source, so the first catalog
                    // load starts as soon as the component is created.
                    refreshAction.perform("system");
                }
            } else {
                ValueWrapper<MediaSetCatalog> fixedMediaSet = null;
                MediaRequest request = viewerContext.getSettings().getRequest();
                // A fixed single-item catalog needs a real request; a null or NONE request, or a
                // URL that fails to build, falls through to the empty catalog below.
                if (request != null && request != MediaRequest.NONE) {
                    try {
                        fixedMediaSet = new ValueWrapper<MediaSetCatalog>(new SingleMediaSet(request));
                    } catch (MalformedURLException ex) {
                        viewerContext.reportError("mediaset", ex.getLocalizedMessage(), ex);
                    }
                }
                if (fixedMediaSet == null) {
                    fixedMediaSet = new ValueWrapper<MediaSetCatalog>(MediaSetCatalog.EMPTY);
                }
                mediaSet = fixedMediaSet;
                register(viewerContext.setDocument(mediaSet));
            }
        }

        /**
         * Creates one list component per window, each reading this component's shared catalog.
         */
        protected ComponentResolver resolveState(WindowContext windowContext) {
            return new MediaSetListComponent(windowContext, this);
        }

        class MediaSetListComponent extends WrappingComponent {
            MediaSetListComponent(WindowContext windowingContext, StateProvider componentFactory) {
                super(windowingContext, componentFactory);
            }

            @Override
            protected NoOpState buildState(ImageViewContext imageView) {
                return new MediaSetItemComponent(imageView, this);
            }

            /**
             * Created per image view; it selects a default entry once the shared catalog has
             * entries.
             */
            class MediaSetItemComponent extends ModelledComponent {
                private MediaSetItemComponent(final ImageViewContext imageView,
                        ComponentContract component) {
                    super(imageView, component);
                    final ActionDispatcher<MediaSetItem> action = imageView.getDispatcher(ImageDisplayAction.switchMediaAction);
                    // Runs on catalog changes until a catalog with entries arrives, then selects
                    // an entry and detaches itself.
                    final ValueListener<MediaSetCatalog> listener1 = new ValueListener<MediaSetCatalog>() {
                        @Override
                        public void valueChanged(Observable2<MediaSetCatalog> catalog1,
                                MediaSetCatalog entries) {
                            if (entries.hasEntries()) {
                                selectDefaultEntry(imageView, mediaSet, action, this);
                                mediaSet.removeListener(this);
                            }
                        }
                    };
                    // Registers only while the catalog is still empty; the direct call below
                    // handles a catalog that is already filled, and selectDefaultEntry removes
                    // this listener when it dispatches.
                    if (!mediaSet.get().hasEntries()) {
                        mediaSet.addListener(listener1);
                    }
                    // Select a default entry right away if the media set is already available
                    selectDefaultEntry(imageView, mediaSet, action, listener1);
                }
            }

        }
    }

    /**
     * Chooses and dispatches the initial item for an image view, and does nothing if the view
     * already shows an item. It first looks up the entry for the view's media request key, then
     * falls back to the first non-empty entry in catalog order. Before dispatching, it removes the
     * listener so no second selection is triggered. With an empty catalog, nothing is dispatched
     * and the listener stays registered.
     */
    private static void selectDefaultEntry(ImageViewContext imageView, Observable2<MediaSetCatalog> mediaSet,
            ActionDispatcher<MediaSetItem> action, ValueListener<MediaSetCatalog> listener1) {
        if (imageView.getMediaSetItem().get() != MediaSetItem.EMPTY) {
            return;
        }

        MediaSetItem entryRequested = MediaSetItem.EMPTY;
        MediaRequest request = imageView.getMediaRequest();
        // With no media request the key lookup is skipped, leaving the fallback below to pick the
        // first entry.
        if (request != MediaRequest.NONE) {
            entryRequested = mediaSet.get().getEntry(request.getKey());
        }

        // An unknown key also yields MediaSetItem.EMPTY, so it falls back exactly like having no
        // request.
        if (entryRequested == MediaSetItem.EMPTY) {
            // Try any entry
            for (MediaSetItem entry : mediaSet.get().getEntries()) {
                if (entry != MediaSetItem.EMPTY) {
                    entryRequested = entry;
                    break;
                }
            }
        }

        if (entryRequested != MediaSetItem.EMPTY && imageView.getMediaSetItem().get() == MediaSetItem.EMPTY) {
            // If no media was selected in the meantime do so now
            mediaSet.removeListener(listener1);
            action.dispatch(entryRequested, "system");
        }
    }

    /**
     * Builds the load/refresh action set from the viewer settings. It returns null when no API URL
     * is set. It also returns null after any exception, such as a malformed URL or a null request,
     * and reports that exception under this component's id.
     */
    private static ActionSet<MediaSetAction> createMediaSetAction(Callback<MediaSetCatalog> catalogCallback,
            ViewerContext viewerContext) {
        try {
            ViewerSettings config = viewerContext.getSettings();
            String urlString = config.getApiUrl();
            if (StringUtils2.isEmpty(urlString)) {
                return null;
            }
            URL url = new URL(urlString);
            MediaRequest request = config.getRequest();
            // The kind combines the request key's kind with the request name; the viewer context
            // also serves as the error reporter.
            return MediaSetActionGroup.buildActionGroup(
                    new MediaSetKindImpl(request.getKey().getKind(), request.getName()),
                    catalogCallback, url, viewerContext.getMediaChannel(), viewerContext,
                    viewerContext.getTaskSink());
        } catch (Exception e) {
            viewerContext.reportError("Cannot setup media set functionality, invalid MediaSetAPIURL", COMP_ID, e);
            return null;
        }
    }

    @Override
    public Component2 createComponent(ViewerContext viewerContext) {
        return new MediaSetComponent(viewerContext, this);
    }

    @Override
    public String getName() {
        return COMP_ID;
    }

    /**
     * Serves as both name and type name, and as the component id in error reports.
     */
    static final String COMP_ID = "viewerMediaSet";

    public String getTypeName() {
        return COMP_ID;
    }

    /**
     * A catalog holding exactly the one configured request, used when no API URL is set; it always
     * reports entries and a size of 1, and has no descriptors or title.
     */
    private static class SingleMediaSet implements MediaSetCatalog {
        private final MediaSetItem entry;

        private SingleMediaSet(MediaRequest request) throws MalformedURLException {
            URL url;

            String externalForm = request.getUrl().toExternalForm();
            url = new URL(externalForm + (externalForm.contains("?") ? "&" : "?") + "size=applet");
            entry = new BasicMediaSetItem(request, url, "[unnamed media]", "", false);
        }

        @Override
        public MediaSetKind getKind() {
            return MediaSetKind.SINGLE;
        }

        @Override
        public boolean containsKey(EntryKey key) {
            // Only the single entry's request key matches; getEntry therefore returns
            // MediaSetItem.EMPTY for every other key.
            return EqualityUtils.areEqual((Object) entry.getRequest().getKey(), (Object) key);
        }

        @Override
        public boolean hasEntries() {
            return true;
        }

        public int size() {
            return 1;
        }

        @Override
        public Iterable<MediaSetItem> getEntries() {
            return Arrays.asList(entry);
        }

        @Override
        public MediaSetItem getEntry(EntryKey key) {
            return containsKey(key) ? entry : MediaSetItem.EMPTY;
        }

        @Override
        public MediaSetAttribute getPrimaryDescriptor() {
            return MediaSetAttribute.EMPTY;
        }

        @Override
        public MediaSetAttribute getSecondaryDescriptor() {
            return MediaSetAttribute.EMPTY;
        }

        @Override
        public Iterable<MediaSetAttribute> getAncillaryDescriptors() {
            return Collections.emptyList();
        }

        @Override
        public Iterable<MediaSetAttribute> getOtherDescriptors() {
            return Collections.emptyList();
        }

        @Override
        public String getTitle() {
            return "";
        }
    }
}
