package com.quatetix.mscope.viewer.component;

import annotation.actions.ActionCondition;
import annotation.actions.ActionSet;
import actions.DefaultParameterModel;
import annotation.actions.ImageSource2;
import actions.MediaModel;
import annotation.actions.MediaRequest;
import actions.ParameterModel;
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
    private final ComponentContract<EDP, ASDP, MASDP, DSDP, MDSDP> delegate;
    private final ParameterModel<EDP> entryModel;
    private final StateModel<DSDP> slideModel;
    private final ParameterModel<MDSDP> mediaSetModel;

    protected ModelledComponent(ContextKey host, ComponentContract<EDP, ASDP, MASDP, DSDP, MDSDP> delegate) {
        this(null, host, delegate);
    }

    protected ModelledComponent(SettingsAccess<EDP, ASDP, MASDP, DSDP, MDSDP> settings, ContextKey host, ComponentContract<EDP, ASDP, MASDP, DSDP, MDSDP> delegate) {
        this.host = host;
        this.delegate = delegate;
        if (settings != null && settings.isEditionEnabled()) {
            this.entryModel = (ParameterModel<EDP>) register((Disposable) new DefaultParameterModel<EDP>(settings.getEditionCodec()));
            register(entityBinder().bind(host, entryModel));
        } else {
            this.entryModel = null;
        }
        if (settings != null && settings.isDisplayEnabled()) {
            this.slideModel = (StateModel<DSDP>) register((Disposable) new DefaultParameterModel<DSDP>(settings.getDisplayCodec()));
            register(slideBinder().bind(host, slideModel));
        } else {
            this.slideModel = null;
        }
        if (settings != null && settings.isMediaDisplayEnabled()) {
            this.mediaSetModel = (ParameterModel<MDSDP>) register((Disposable) new DefaultParameterModel<MDSDP>(settings.getMediaDisplayCodec()));
            register(mediaSetBinder().bind(host, mediaSetModel));
        } else {
            this.mediaSetModel = null;
        }
    }

    @Override
    public final void setMediaSet(MediaSetItem item) {
        MediaModel mediaModel = item.getModel();
        if (mediaModel != MediaModel.NONE) {
            if (entryModel != null) {
                entryModel.setValues(getEntityParameters(mediaModel));
            }
            if (mediaSetModel != null) {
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
        return new ViewerWrapper(createViewer(image));
    }

    protected ViewerListener createViewer(ImageSource2 image) {
        return ViewerListener.NONE;
    }

    @Override
    public final Overlay getChild(ActionSet actions) {
        Overlay action = createAction(actions);
        if (action != EMPTY) {
            action = new ListenerWrapper(action);
        }
        return action;
    }

    protected Overlay createAction(ActionSet actions) {
        return EMPTY;
    }

    @Override
    public final Overlay findChild(String commandToString, ActionCondition condition) {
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
        if (entryModel == null) {
            throw new UnsupportedOperationException(
                    "Data models are not supported for this installation");
        }
        return entryModel;
    }

    protected StateModel<DSDP> getSlideModel() {
        if (slideModel == null) {
            throw new UnsupportedOperationException(
                    "Data models are not supported for this installation");
        }
        return slideModel;
    }
    protected StateModel<MDSDP> getMediaSetModel() {
        if (mediaSetModel == null) {
            throw new UnsupportedOperationException(
                    "Data models are not supported for this installation");
        }
        return mediaSetModel;
    }

    @Override
    protected ModelBinder<StateModel<DSDP>> slideBinder() {
        return delegate instanceof BaseComponent
                ? ((BaseComponent<EDP, ASDP, MASDP, DSDP, MDSDP>) delegate).slideBinder() : super.slideBinder();
    }

    @Override
    protected ModelBinder<StateModel<MDSDP>> mediaSetBinder() {
        return delegate instanceof BaseComponent
                ? ((BaseComponent<EDP, ASDP, MASDP, DSDP, MDSDP>) delegate).mediaSetBinder() : super.mediaSetBinder();
    }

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
            ModelledComponent.this.remove((Object) delegate);
            delegate.dispose();
        }
    }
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
