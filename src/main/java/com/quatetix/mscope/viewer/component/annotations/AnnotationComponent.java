/*
 * Plugs annotation support into the viewer. createComponent builds one AnnotationViewerComponent
 * per viewer, which creates the annotation API, the loader and the sidebar, and shares per-context
 * values through ScopedValue properties bound on the ViewerContext. Each window page becomes an
 * AnnotationPageComponent, and each image view in that page becomes an AnnotationSlideComponent.
 * The slide component fills the scoped values for its own context with its own collection proxy,
 * state holder, filter, selection and action set. onMediaSet loads the collection for the shown
 * media set into the proxy, and onStop hands it back to the loader, so the two calls pair up.
 */
package com.quatetix.mscope.viewer.component.annotations;

import annotation.actions.ActionCondition;
import annotation.actions.ActionSet;
import core.ScopedValue;
import annotation.actions.ActionSetProperty;
import annotation.actions.AnnotationActions;
import annotation.actions.AnnotationKeyListener;
import annotation.actions.AnnotationMouseListener;
import actions.ActionSpec;
import annotation.actions.MutableProperty;
import annotation.actions.ImageViewContext;
import annotation.actions.MediaRequest;
import annotation.actions.MediaSetCatalog;
import annotation.actions.MessageBundle;
import annotation.actions.Model;
import annotation.actions.ModelFunction;
import annotation.actions.NamedTaskSink;
import annotation.actions.Observable2;
import annotation.actions.ObservableCollection;
import annotation.actions.Lookup;
import annotation.actions.StateParameterHolder;
import annotation.actions.StateParameterHolderImpl;
import annotation.actions.ParameterBinding;
import annotation.actions.SubImageOptionBase;
import annotation.actions.SwappableNodeFactory;
import annotation.actions.TaskSink;
import annotation.actions.ViewerContext;
import annotation.actions.ViewerSettings;
import annotation.actions.WindowContext;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.media.StringUtils2;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.common.util.CollectionUtils;
import com.quatetix.mscope.commonviewer.common.actionng.Action;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.commonviewer.common.basic.InitialViewPolicy;
import com.quatetix.mscope.commonviewer.common.basic.imagedisplay.ImageDisplayMouseListener;
import com.quatetix.mscope.commonviewer.common.mediacomm.MediaChannel;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationApiImpl;
import com.quatetix.mscope.media.comm.client.service.annotation.DisabledAnnotationApi;
import com.quatetix.mscope.media.comm.client.service.annotation.AnnotationConstants;
import com.quatetix.mscope.viewer.component.BaseComponent2;
import com.quatetix.mscope.viewer.component.Component2;
import com.quatetix.mscope.viewer.component.ComponentResolver;
import com.quatetix.mscope.viewer.component.ComponentView;
import com.quatetix.mscope.viewer.component.ModelledComponent;
import com.quatetix.mscope.viewer.component.NoOpState;
import com.quatetix.mscope.viewer.component.WrappingComponent;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationLoader;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModel;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelCollection;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelProxy;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationModelProxyFactory;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationSelectionSync;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationSharedState;
import com.quatetix.mscope.viewer.component.annotations.model.AnnotationStateParameter;
import com.quatetix.mscope.viewer.component.annotations.model.FrameRangeFilter;
import com.quatetix.mscope.viewer.component.annotations.model.SelectedAnnotationModelHolder;
import com.quatetix.mscope.viewer.component.annotations.model.SelectedAnnotationSource;
import com.quatetix.mscope.viewer.component.annotations.model.SlideAnnotationLoader;
import com.quatetix.mscope.viewer.component.annotations.view.AnnotationPanel;
import com.quatetix.mscope.viewer.component.annotations.view.AnnotationSidebarContent;
import com.quatetix.mscope.viewer.component.mediastack.MediaStackAction;
import com.quatetix.mscope.viewer.component.navigation.NavigationAction;
import com.quatetix.mscope.viewer.context.application.impl.sidebar.view.AnnotationSidebar;

import core.ParameterObservable;
import core.ValueChannelDescriptor;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Predicate;

import javax.swing.KeyStroke;

import org.apache.log4j.Logger;

public class AnnotationComponent extends BaseComponent2 {

    private static final Logger log = Logger.getLogger(AnnotationComponent.class);

    /**
     * Three Alt+E strokes: plain, with Shift, and with Ctrl. The viewer component binds each of
     * them to the export-to-CSV action of its action set.
     */
    public static final Iterable<KeyStroke> editKeyStrokes = Arrays.asList(
            KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK),
            KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK),
            KeyStroke.getKeyStroke(KeyEvent.VK_E, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK));

    /**
     * True while the annotation state allows creating, updating and deleting annotations.
     */
    private static class AllowedEditSupplier implements ObservableCollection<Boolean> {

        private final Model<AnnotationStateParameter> stateParameter;

        private AllowedEditSupplier(Model<AnnotationStateParameter> stateParameter) {
            this.stateParameter = stateParameter;
        }

        /**
         * Reads allowedActions from the state model on every call instead of caching it. A new
         * state set in onMediaSet is therefore seen by the panel and the mouse listener that hold
         * this supplier.
         */
        public Boolean getDelegate() {
            return CollectionUtils.contains(
                    (Iterable) this.stateParameter.get(AnnotationStateParameter.allowedActions),
                    AnnotationConstants.AllowedAction.CREATE_UPDATE_DELETE_ALLOWED);
        }

        @Override
        public Boolean get() {
            return getDelegate();
        }
    }

    /**
     * One instance per viewer. It holds the scoped values that each slide component binds for its
     * own context, plus the API, loader and task sink shared by all slides.
     */
    public static class AnnotationViewerComponent extends ComponentView {

        /**
         * Built per window by newPage. initialView is true only for the first page created, and
         * only then may its slides install an initial-view policy.
         */
        public class AnnotationPageComponent extends WrappingComponent {

            private final boolean initialView;

            AnnotationPageComponent(WindowContext parent, boolean initialView) {
                super(parent, AnnotationViewerComponent.this);
                this.initialView = initialView;
            }

            /**
             * Wires the annotation proxy, state, filter, selection and actions for one
             * ImageViewContext, and publishes them through the viewer's scoped values for that
             * context.
             */
            public class AnnotationSlideComponent extends ModelledComponent {

                private final ImageViewContext context;
                private final AnnotationModelProxy annotationSet;
                private final StateParameterHolder stateValue;
                private final AnnotationActions sidebarModel;

                private AnnotationSlideComponent(ImageViewContext context) {
                    super(context, AnnotationPageComponent.this);
                    this.context = context;
                    // The proxy starts on the EMPTY factory and has no loaded collection until
                    // onMediaSet swaps one in. It is bound as this context's value of
                    // annotationModels.
                    this.annotationSet =
                            register(new AnnotationModelProxy(AnnotationModelProxyFactory.EMPTY));
                    register(annotationModels.bind(context, this.annotationSet));

                    // The holder covers the full AnnotationStateParameter set and is bound as this
                    // context's stateParameterSource value. The local variable and stateValue
                    // refer to the same object.
                    final StateParameterHolder stateParameterHolder = (StateParameterHolder)
                            register((Disposable) new StateParameterHolderImpl(AnnotationStateParameter.parameters));
                    this.stateValue = stateParameterHolder;
                    register(stateParameterSource.bind(context, this.stateValue));
                    final ViewerContext vc = context.getWindowContext().getViewerContext();
                    final ViewerSettings vs = vc.getSettings();
                    // Built from the context's media set item and slide description and the
                    // viewer's document source. The same filter instance is shared by the action
                    // set and the panel.
                    final FrameRangeFilter filter = new FrameRangeFilter(context,
                            context.getMediaSetItem(), context.getSlideDescription(),
                            vc.getDocumentSource());
                    register(filterSource.bind(context, filter));
                    // The selection is kept over the proxy, so it follows whatever collection the
                    // proxy currently delegates to. Auto-selection is on unless the settings
                    // disable it.
                    final SelectedAnnotationModelHolder selection =
                            register(new SelectedAnnotationModelHolder(this.annotationSet, context));
                    final SelectedAnnotationSource annotationSource =
                            register(new SelectedAnnotationSource(selection,
                                    ! vs.isAutoSelectionDisabled()));
                    // One provider is shared by the action set and by AnnotationSelectionSync, so
                    // both read the same frame index.
                    final FrameIndexProvider indexProvider =
                            register(new FrameIndexProvider(context.getSlideDescription(), vc.getDocumentSource()));
                    // Created before the initial-view policy and the mouse listener, because both
                    // take dispatchers from it. Editing is passed as enabled unless the settings
                    // are read-only, and the trailing MutableProperty starts as false.
                    this.sidebarModel = register(AnnotationActions
                            .create(this.annotationSet,
                                    selection,
                                    annotationSource,
                                    sharedState,
                                    stateParameterHolder,
                                    context.getDispatcher(NavigationAction.navigateToImageRoi),
                                    context.getDispatcher(NavigationAction.moveImageCenterTo),
                                    context.getDispatcher(NavigationAction.zoomToMagnificationIndex),
                                    context.getSlideDescription(), context.getImageData(),
                                    context.getState(), context.getMediaSetItem(),
                                    indexProvider,
                                    api, vs.isCompellingViewEnabled(),
                                    ! vs.isReadOnly(),
                                    vs.getCsvSeparator(), vs.getCsvDelimiter(),
                                    frameCache,
                                    register(new MutableProperty<Boolean>(false)),
                                    context.getEventBus(),
                                    context, filter,
                                    context.getWindowContext().getRootComponent()));
                    // The action set and the selection are published only after they are fully
                    // built.
                    register(actionSource.bind(context, this.sidebarModel));
                    register(selectionSource.bind(context, selection));
                    // Example: a first page with an include list of [12, 40] installs one
                    // AnnotationInitialView. A later page, a null list or an empty array installs
                    // none.
                    if (initialView) {
                        final Integer[] idIncludeList = vc.getSettings().getIdIncludeList();
                        if ((idIncludeList != null) && (idIncludeList.length > 0)) {
                            final AnnotationInitialView initialViewPolicy =
                                    new AnnotationInitialView(
                                            annotationSet,
                                            this.sidebarModel
                                                        .getDispatcher(AnnotationAction
                                                                .toggleAnnotationVisibilityAction),
                                            context.getDispatcher(MediaStackAction.slideByNumberAction),
                                            Arrays.asList(idIncludeList),
                                            context.getSlideDescription(), context);
                            this.register(context.addInitialViewPolicy(
                                    (InitialViewPolicy) this.register(initialViewPolicy)));
                        }
                    }
                    // One supplier instance is shared by the panel and the mouse listener, and
                    // both read this slide's state holder through it.
                    final AllowedEditSupplier allowedEdit = new AllowedEditSupplier(stateValue);
                    final AnnotationPanel panel = (AnnotationPanel) register(new AnnotationPanel(this.annotationSet,
                            allowedEdit,
                            context.getPositionFormat(),
                            context,
                            filter));
                    register(this.context.addClipRequest(panel));
                    final ImageDisplayMouseListener mouseListener
                            = (ImageDisplayMouseListener) register(new AnnotationMouseListener(
                                    context.getState(),
                                    this.context.getImageData(),
                                    this.annotationSet,
                                    allowedEdit,
                                    sidebarModel
                                            .getDispatcher(AnnotationAction.selectAction),
                                    sidebarModel
                                            .getDispatcher(AnnotationAction.selectAndEditAction),
                                    this.context));
                    register(this.context.addMouseListener(mouseListener));
                    register(this.context.addKeyBinding(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0),
                            new AnnotationKeyListener(this.annotationSet, this.context)));
                    register(new AnnotationSelectionSync(indexProvider, selection));
                }

                @Override
                protected void onMediaSet(MediaSetItem mediaSet) {
                    // Loads through the viewer-wide loader by the media set's request. It then
                    // points the proxy at the result and copies the collection's state into the
                    // holder, so the selection, the panel and the edit rights switch together.
                    final AnnotationModelCollection modelList =
                            AnnotationViewerComponent.this.frameIndexProvider
                                    .load(mediaSet.getRequest());
                    annotationSet.setDelegate(modelList);
                    stateValue.setState(modelList.getState());
                }

                @Override
                protected void onStop() {
                    // Reverses onMediaSet. The state is cleared first, then the collection is
                    // detached from the proxy and handed back to the loader through release.
                    stateValue.clear();
                    AnnotationViewerComponent.this
                        .frameIndexProvider.release(annotationSet.detachDelegate());
                }

                @Override
                protected Overlay createNamedAction(final String displayName,
                        final ActionCondition action) {
                    // Only the display name "collaboration" resolves the condition through the
                    // action set; every other name yields Overlay.EMPTY.
                    if ("collaboration".equals(displayName)) {
                        return this.sidebarModel.resolve(action);
                    }
                    return Overlay.EMPTY;
                }

                protected Overlay createAction(final ActionSpec selector) {
                    // Each call registers a fresh CollaborationAnnotationSync over this slide's
                    // proxy and binds the selector to it.
                    return selector.bind(
                            register(new CollaborationAnnotationSync(this.annotationSet,
                                    this.context, context.getMediaSetItem(), context.getSlideDescription())));
                }
            }

            @Override
            protected NoOpState buildState(ImageViewContext context) {
                // Each image view of the page gets its own slide component through the overridable
                // newSlide.
                return newSlide(context);
            }

            protected AnnotationSlideComponent newSlide(ImageViewContext slides) {
                return new AnnotationSlideComponent(slides);
            }
        }

        private final ScopedValue<ContextKey, AnnotationModelCollection> annotationModels;

        private final ScopedValue
                <ContextKey, Model<AnnotationStateParameter>> stateParameterSource;

        private final ScopedValue
                <ContextKey, ModelFunction<AnnotationModel, Boolean>> filterSource;

        private final ScopedValue<ContextKey, ActionSet<AnnotationAction>> actionSource;

        private final ScopedValue<ContextKey, Observable2<AnnotationModel>> selectionSource;

        private final AnnotationApi api;

        private final TaskSink frameCache;

        private final AnnotationLoader frameIndexProvider;

        // only the first page gets the initial view
        private final AtomicBoolean shutdownFlag = new AtomicBoolean(false);

        private final AnnotationSharedState sharedState = new AnnotationSharedState();

        AnnotationViewerComponent(ViewerContext vc, AnnotationComponent c) {
            super(vc, c);
            // Each property is bound once on the viewer. Slides bind their own per-context values
            // into these properties, while the viewer reads the values for vc itself.
            this.annotationModels =
                    vc.bindProperty(new AnnotationModelProxyFactory());
            this.stateParameterSource = vc.bindProperty(
                    new ParameterBinding(AnnotationStateParameter.parameters));
            this.filterSource =
                    vc.bindProperty(new SwappableNodeFactory<AnnotationModel, Boolean>(FrameRangeFilter.NO_FILTER));
            this.actionSource =
                    vc.bindProperty(new ActionSetProperty(AnnotationAction.actionSet));
            this.selectionSource = vc.bindProperty(
                    new ValueChannelDescriptor<AnnotationModel>(null));
            this.api = c.createApi(vc.getSettings(), vc.getMediaChannel());
            this.frameCache = register(new NamedTaskSink("annotations", 10));
            this.frameIndexProvider = register(c.createModel(
                    this.api, vc.getDocumentSource(),
                    vc.getSlideDescriptions(), vc.getTaskSink()));
            // The viewer-level values read here feed the sidebar, so there is one sidebar per
            // viewer rather than one per slide.
            final AnnotationModelCollection modelList =
                    (AnnotationModelCollection) this.annotationModels.get(vc);
            final ActionSet<AnnotationAction> actionList =
                    this.actionSource.get(vc);
            final AnnotationSidebar sidebar = register(
                    c.createSidebar(
                            modelList,
                            this.selectionSource.get(vc),
                            actionList,
                            register(new ParameterObservable<Boolean, AnnotationStateParameter>(AnnotationStateParameter.reordering,
                                    this.stateParameterSource.get(vc))),
                            this.filterSource.get(vc), vc.getMediaSetItem(),
                            vc.getSettings().isSidebarResizable()));
            final SubImageOptionBase item = register(
                    new AnnotationsItem(modelList));
            // The annotations item and the sidebar are added together as one option of the
            // viewer's exit lifecycle.
            register(vc.getExitLifecycle().addOption(item, sidebar));
            final Action action =
                    actionList.getAction(AnnotationAction.exportToCsvFileUserAction);
            for (final KeyStroke ks : AnnotationComponent.editKeyStrokes) {
                register(vc.addKeyBinding(ks, action));
            }
        }

        protected ComponentResolver resolveState(WindowContext parent) {
            return newPage(parent);
        }

        protected AnnotationPageComponent newPage(WindowContext parent) {
            // getAndSet returns false only on its first call. The first page therefore gets
            // initialView true, and every later page gets false.
            return new AnnotationPageComponent(parent, ! shutdownFlag.getAndSet(true));
        }

        @Override
        public String getShutdownBlocker() {
            // Returns a localized reason, which blocks shutdown, while the loader's anyMatch
            // reports a collection that fits modelPredicate, that is, one with a dirty model.
            // Otherwise it returns Component2.NULL_ID.
            return frameIndexProvider.anyMatch(AnnotationComponent.modelPredicate)
                    ? MessageBundle.getString("viewer.annotation.shutdownblock.reason")
                    : Component2.NULL_ID;
        }
    }

    @Override
    public String getName() {
        return "annotations";
    }

    protected AnnotationApi createApi(ViewerSettings vs,
            MediaChannel mediaCommunicator) {
        // An empty URL ends on the DisabledAnnotationApi fallback. So does a value that new URL
        // rejects, for example "annotations" with no scheme, and that case is also logged as a
        // warning.
        final String apiUrl = vs.getAnnotationApiUrl();
        if (! StringUtils2.isEmpty(apiUrl)) {
            try {
                final URL annotationApiUrl;
                annotationApiUrl = new URL(apiUrl);
                // The client is created over the media channel under the name "Annotation", and
                // the API wraps it together with a title validator.
                return new AnnotationApiImpl(new AnnotationTitleValidator(),
                        mediaCommunicator.createClient(annotationApiUrl, "Annotation"));
            } catch (MalformedURLException e) {
                this.log.warn("Invalid annotation API URL: " + apiUrl);
            }
        }
        return new DisabledAnnotationApi();
    }

    protected AnnotationLoader createModel(AnnotationApi api,
            ObservableCollection<MediaSetCatalog> frameSource,
            Lookup<MediaRequest, Observable2<DisplayedSlideDescription>> slideSource,
            TaskSink taskSink) {
        // Overridable factory. The default loader receives the API, document source, slide lookup
        // and task sink as given.
        return new SlideAnnotationLoader(api, frameSource, slideSource, taskSink);
    }

    protected AnnotationSidebar createSidebar(
            AnnotationModelCollection proxy, Observable2<AnnotationModel> model,
            ActionSet<AnnotationAction> actions, Observable2<Boolean> flag,
            ModelFunction<AnnotationModel, Boolean> filter, 
            Observable2<MediaSetItem> mediaSet, boolean enableResize) {
        return new AnnotationSidebarContent(proxy, model, actions, flag, filter,
                mediaSet, enableResize);
    }

    // matches collections holding unsaved annotations
    static Predicate<AnnotationModelCollection> modelPredicate = 
            new Predicate<AnnotationModelCollection>() {

        // Stops at the first dirty model. An empty collection, or one with no dirty model, gives
        // false.
        @Override
        public boolean test(AnnotationModelCollection modelList) {
            for (final AnnotationModel m : modelList) {
                if (m.isDirty()) {
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public Component2 createComponent(ViewerContext viewerContext) {
        return newComponent(viewerContext);
    }

    public AnnotationViewerComponent newComponent(ViewerContext viewerContext) {
        return new AnnotationViewerComponent(viewerContext, this);
    }
}
