/*
 * Base for components that keep up to three parameter models for an image view: entity parameters,
 * slide display state and media display state. The constructor creates and binds each model only
 * when the settings allow it. It takes models and binders from a wrapped ComponentView when the
 * delegate provides one, and otherwise falls back to default codecs and the base binders. Viewer
 * callbacks are final and forward to overridable hooks; setMediaSet loads values into the models
 * and stop saves them back. Viewers and actions created by subclasses are registered with this
 * component and remove themselves from it when disposed.
 */
package com.quatetix.mscope.viewer.component;

import annotation.actions.ActionCondition;
import actions.ActionSpec;
import actions.DefaultParameterModel;
import annotation.actions.ImageSource2;
import annotation.actions.ImageViewContext;
import annotation.actions.Pair;
import actions.MediaModel;
import annotation.actions.MediaRequest;
import actions.ParameterModel;
import actions.SourceState;
import annotation.actions.Observable2;
import annotation.actions.StateModel;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.basic.ContextKey;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;

/**
 * Base class for modelled components.
 *
 * @param <EDP> Entity display parameters
 * @param <ASDP> Absolute slide display parameters
 * @param <MASDP> Model-bound absolute slide display parameters
 * @param <DSDP> Slide display state parameters
 * @param <MDSDP> Model-bound slide display state parameters
 */
public abstract class ModelledComponent
        <EDP extends Enum<EDP>,
                ASDP extends Enum<ASDP>,
                MASDP extends Enum<MASDP>,
                DSDP extends Enum<DSDP>,
                MDSDP extends Enum<MDSDP>>
        extends BaseComponent<EDP, ASDP, MASDP, DSDP, MDSDP>
        implements DataComponent<EDP, ASDP, MASDP, DSDP, MDSDP> {
    private final ContextKey host;
    private final SettingsAccess<EDP, ASDP, MASDP, DSDP, MDSDP> settings;
    private final ComponentContract<EDP, ASDP, MASDP, DSDP, MDSDP> delegate;
    /**
     * The three models are null when settings are absent or the matching feature is off, and the
     * getters below then throw.
     */
    private final ParameterModel<EDP> entryModel;
    private final StateModel<DSDP> slideModel;
    private final ParameterModel<MDSDP> mediaSetModel;

    protected ModelledComponent(ContextKey host, ComponentContract<EDP, ASDP, MASDP, DSDP, MDSDP> delegate) {
        // Without settings no model is created, so every model getter throws
        // UnsupportedOperationException for such a component.
        this(null, host, delegate);
    }

    protected ModelledComponent(SettingsAccess<EDP, ASDP, MASDP, DSDP, MDSDP> settings, ContextKey host, ComponentContract<EDP, ASDP, MASDP, DSDP, MDSDP> delegate) {
        // delegate must be set before the first create call, because getView and the binder
        // methods read it.
        this.host = host;
        this.settings = settings;
        this.delegate = delegate;
        if (settings != null && settings.isEditionEnabled()) {
            // Each model is bound to the host through its binder. For example, with edition
            // enabled but display and media display disabled, only entryModel is set.
            this.entryModel = createEntryModel(settings, host);
            register(entityBinder().bind(host, entryModel));
        } else {
            this.entryModel = null;
        }
        if (settings != null && settings.isDisplayEnabled()) {
            // createSlideModel is overridable and runs during construction, so an override sees
            // subclass fields still unset.
            this.slideModel = createSlideModel(host);
            register(slideBinder().bind(host, slideModel));
        } else {
            this.slideModel = null;
        }
        if (settings != null && settings.isMediaDisplayEnabled()) {
            this.mediaSetModel = createMediaSetModel(settings, host);
            register(mediaSetBinder().bind(host, mediaSetModel));
        } else {
            this.mediaSetModel = null;
        }
    }

    /**
     * The component made with settings that this part belongs to, or null.
     */
    @SuppressWarnings("unchecked")
    private ComponentView<EDP, ASDP, MASDP, DSDP, MDSDP> getView() {
        // Only a WrappingComponent around a ComponentView counts, and only if that view supplies
        // an entity binder. Any other delegate gives null, and the defaults are used.
        if (delegate instanceof WrappingComponent
                && ((WrappingComponent<?, ?, ?, ?, ?>) delegate).getDelegate() instanceof ComponentView) {
            ComponentView<EDP, ASDP, MASDP, DSDP, MDSDP> view =
                    (ComponentView<EDP, ASDP, MASDP, DSDP, MDSDP>) ((WrappingComponent<?, ?, ?, ?, ?>) delegate).getDelegate();
            return view.entityBinder() != null ? view : null;
        }
        return null;
    }

    /** Makes the entity state of the media of the image view, through the component's view when it has one. */
    private ParameterModel<EDP> createEntryModel(SettingsAccess<EDP, ASDP, MASDP, DSDP, MDSDP> settings, ContextKey host) {
        ComponentView<EDP, ASDP, MASDP, DSDP, MDSDP> view = getView();
        if (view == null) {
            // Fallback model built from the edition codec and registered with this component.
            return (ParameterModel<EDP>) register((Disposable) new DefaultParameterModel<EDP>(settings.getEditionCodec()));
        }
        // Hosts that are not image views load with the key of MediaRequest.NONE.
        MediaRequest request = host instanceof ImageViewContext ? ((ImageViewContext) host).getMediaRequest() : MediaRequest.NONE;
        Pair<ParameterModel<EDP>, Disposable> state = view.createLoader(request.getKey());
        // The view returns the model together with a separate disposable. Only the disposable is
        // registered here, and the model is returned to the caller.
        register(state.second);
        return state.first;
    }

    /** Makes the media display state of the image view, through the component's view when it has one. */
    private ParameterModel<MDSDP> createMediaSetModel(SettingsAccess<EDP, ASDP, MASDP, DSDP, MDSDP> settings, final ContextKey host) {
        ComponentView<EDP, ASDP, MASDP, DSDP, MDSDP> view = getView();
        if (view == null) {
            return (ParameterModel<MDSDP>) register((Disposable) new DefaultParameterModel<MDSDP>(settings.getMediaDisplayCodec()));
        }
        // The source state calls host.getSlideDescription() each time it is asked, rather than
        // capturing the value once.
        Pair<? extends ParameterModel<MDSDP>, Disposable> state = view.createState(new Pair<SourceState, ContextKey>(
                new SourceState() {
                    @Override
                    public Observable2<DisplayedSlideDescription> getSlideDescription() {
                        return host.getSlideDescription();
                    }
                }, host));
        register(state.second);
        return state.first;
    }

    /** The slide display state of the image view, as the settings describe it. */
    @Override
    protected StateModel<DSDP> createSlideModel(ContextKey host) {
        // Unlike the other two models, the slide model never comes from the view. It always uses
        // the settings' display codec, so it needs non-null settings.
        return (StateModel<DSDP>) register((Disposable) new DefaultParameterModel<DSDP>(settings.getDisplayCodec()));
    }

    @Override
    protected ModelBinder<StateModel<EDP>> entityBinder() {
        ComponentView<EDP, ASDP, MASDP, DSDP, MDSDP> view = getView();
        // Each binder comes from the view when one exists, so models made by the view are bound by
        // that same view.
        return view != null ? view.entityBinder() : super.entityBinder();
    }

    @Override
    protected ModelBinder<StateModel<DSDP>> slideBinder() {
        ComponentView<EDP, ASDP, MASDP, DSDP, MDSDP> view = getView();
        return view != null ? view.slideBinder() : super.slideBinder();
    }

    @Override
    protected ModelBinder<StateModel<MDSDP>> mediaSetBinder() {
        ComponentView<EDP, ASDP, MASDP, DSDP, MDSDP> view = getView();
        return view != null ? view.mediaSetBinder() : super.mediaSetBinder();
    }

    @Override
    public final void setMediaSet(MediaSetItem item) {
        MediaModel mediaModel = item.getModel();
        // MediaModel.NONE skips loading values, but onMediaSet is still called. For example, an
        // item without a model leaves both models at their previous values.
        if (mediaModel != MediaModel.NONE) {
            if (entryModel != null) {
                entryModel.setValues(getEntityParameters(mediaModel));
            }
            if (mediaSetModel != null) {
                // Media display values also depend on the host, unlike entity values.
                mediaSetModel.setValues(getMediaSetParameters(mediaModel, host));
            }
        }
        onMediaSet(item);
    }
    protected void onMediaSet(MediaSetItem item) {
        // No-op
    }
    @Override
    public final void handleRequest(MediaRequest command) {
        // Requests go straight to onEvent; because this method is final, subclasses must use the
        // hook.
        onEvent(command);
    }
    protected void onEvent(MediaRequest command) {
        // No-op
    }

    @Override
    public final void setSlideDescription(DisplayedSlideDescription displayedSlideDescription, MediaSetItem mediaSetItem) {
        onSlideDescription(displayedSlideDescription, mediaSetItem);
    }

    protected void onSlideDescription(DisplayedSlideDescription displayedSlideDescription, MediaSetItem mediaSetItem) {
        // No-op
    }

    @Override
    public final void attach() {
        onAttach();
    }
    protected void onAttach() {
        // No-op
    }

    @Override
    public final void stop() {
        // Values are saved in finally, so they are written even when onStop throws, and the
        // exception still propagates afterwards. Media display values are saved first, then entity
        // values.
        try {
            onStop();
        } finally {
            if (mediaSetModel != null) {
                saveMediaSetParameters(mediaSetModel.getValues());
            }
            if (entryModel != null) {
                saveEntityParameters(entryModel.getValues());
            }
        }
    }
    protected void onStop() {
        // No-op
    }

    @Override
    public final ViewerListener resolveAction(ImageSource2 image) {
        // Every viewer, including the default NONE, is wrapped and therefore registered with this
        // component until the wrapper is disposed.
        return new ViewerWrapper(createViewer(image));
    }

    protected ViewerListener createViewer(ImageSource2 image) {
        return ViewerListener.NONE;
    }

    @Override
    public final Overlay getChild(ActionSpec actions) {
        Overlay action = createAction(actions);
        // EMPTY is returned unwrapped, so the sentinel is never registered or removed.
        if (action != EMPTY) {
            action = new ListenerWrapper(action);
        }
        return action;
    }

    protected Overlay createAction(ActionSpec actions) {
        return EMPTY;
    }

    @Override
    public final Overlay findChild(String commandToString, ActionCondition condition) {
        // Named lookup follows the same rule: only a real action is wrapped and registered.
        Overlay action = createNamedAction(commandToString, condition);
        if (action != EMPTY) {
            action = new ListenerWrapper(action);
        }
        return action;
    }
    protected Overlay createNamedAction(String commandToString, ActionCondition condition) {
        return EMPTY;
    }

    @Override
    public String getKey() {
        return delegate.getId();
    }

    @Override
    public String getDisplayName() {
        return delegate.getDisplayName();
    }

    @Override
    public void refresh() {
        // No-op
    }

    protected final ComponentContract
            <EDP, ASDP, MASDP, DSDP, MDSDP> getDelegate() {
        return delegate;
    }

    protected StateModel<EDP> getEntryModel() {
        // Throws when no entity model was created, that is, without settings or with edition
        // disabled.
        if (entryModel == null) {
            throw new UnsupportedOperationException(
                    "Data models are not supported for this installation");
        }
        return entryModel;
    }

    protected StateModel<DSDP> getSlideModel() {
        // Throws when display is disabled or settings are absent.
        if (slideModel == null) {
            throw new UnsupportedOperationException(
                    "Data models are not supported for this installation");
        }
        return slideModel;
    }
    protected StateModel<MDSDP> getMediaSetModel() {
        // Throws when media display is disabled or settings are absent.
        if (mediaSetModel == null) {
            throw new UnsupportedOperationException(
                    "Data models are not supported for this installation");
        }
        return mediaSetModel;
    }

    /**
     * Forwards every viewer callback to the subclass's viewer; construction registers that viewer
     * with the outer component.
     */
    private class ViewerWrapper implements ViewerListener {
        private final ViewerListener delegate;

        private ViewerWrapper(ViewerListener delegate) {
            this.delegate = delegate;
            ModelledComponent.this.register(delegate);
        }

        @Override
        public void setMediaSet(MediaSetItem mediaSetItem) {
            delegate.setMediaSet(mediaSetItem);
        }

        @Override
        public void handleRequest(MediaRequest event) {
            delegate.handleRequest(event);
        }

        @Override
        public void setSlideDescription(DisplayedSlideDescription displayedSlideDescription, MediaSetItem mediaSetItem) {
            delegate.setSlideDescription(displayedSlideDescription, mediaSetItem);
        }

        @Override
        public void attach() {
            delegate.attach();
        }

        @Override
        public void stop() {
            delegate.stop();
        }

        @Override
        public void dispose() {
            // The delegate is removed from the outer registry before it is disposed, so the
            // registry no longer holds a disposed viewer.
            ModelledComponent.this.remove((Object) delegate);
            delegate.dispose();
        }
    }
    /**
     * Same ownership rule for actions: an action is registered when wrapped, and on dispose it is
     * removed from the outer component and then disposed.
     */
    private class ListenerWrapper implements Overlay {
        private final Overlay delegate;

        private ListenerWrapper(Overlay delegate) {
            this.delegate = delegate;
            ModelledComponent.this.register(delegate);
        }

        @Override
        public void dispose() {
            ModelledComponent.this.remove((Object) delegate);
            delegate.dispose();
        }
    }
}
