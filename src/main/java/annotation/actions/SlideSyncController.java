/*
 * Synchronizes the shown media over the "slide" channel. When the displayed slide becomes
 * available it signals a change, and it serializes the current media identifier as UTF-8 bytes; an
 * incoming identifier makes a non-master view dispatch a switch to that media. The constructor
 * registers the slide listener and the binding, and destroy undoes both before the base class
 * cleans up.
 */
package annotation.actions;

import com.quatetix.mscope.common.Overlay;
import com.quatetix.mscope.common.mediaset.MediaSetItem;
import com.quatetix.mscope.commonviewer.common.actionng.ActionDispatcher;
import com.quatetix.mscope.commonviewer.common.basic.DisplayedSlideDescription;
import com.quatetix.mscope.viewer.component.collaboration.model.CollaborationModel;

import java.nio.charset.StandardCharsets;

/**
 * Shares which media the image view shows: the leader's view sends its media's identifier once the slide is there, a
 * participant's view switches to the media the leader shows.
 */
class SlideSyncController extends AbstractSync {

    private final CollaborationModel model;
    private final ActionDispatcher<MediaIdentifier> viewport;
    private final Observable2<MediaSetItem> mediaSet;
    private final Observable2<DisplayedSlideDescription> displayedSlide;
    private final Overlay binding;
    private final ValueListener<DisplayedSlideDescription> listener = new ValueListener<DisplayedSlideDescription>() {
        @Override
        public void valueChanged(Observable2<DisplayedSlideDescription> source, DisplayedSlideDescription slide) {
            // Other media states signal nothing, so an identifier is only offered once its slide
            // is available.
            if (slide.getMediaState() == DisplayedSlideDescription.MediaState.AVAILABLE) {
                notifyChanged();
            }
        }
    };

    SlideSyncController(CollaborationModel model, ActionDispatcher<MediaIdentifier> viewport,
            Observable2<MediaSetItem> mediaSet, Observable2<DisplayedSlideDescription> displayedSlide,
            actions.ActionSpec registry) {
        this.model = model;
        this.viewport = viewport;
        this.mediaSet = mediaSet;
        this.displayedSlide = displayedSlide;
        displayedSlide.addListener(listener);
        // The binding the registry returns is kept so that destroy can dispose it.
        binding = registry.bind(this);
    }

    @Override
    public byte[] toBytes() {
        return mediaSet.get().getRequest().getMediaId().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public void dispatch(byte[] data, String from) {
        String mediaId = new String(data, StandardCharsets.UTF_8);
        // The master never switches, and an identifier equal to the one already shown is dropped,
        // so a repeated message causes no second dispatch.
        if (!model.isMaster() && !mediaId.equals(mediaSet.get().getRequest().getMediaId())) {
            viewport.dispatch(new MediaIdentifier(mediaId), from);
        }
    }

    @Override
    public String getChannelName() {
        return "slide";
    }

    @Override
    public void destroy() {
        // Undoes the constructor's registrations first, so no slide event can signal a change
        // while the base class is torn down.
        displayedSlide.removeListener(listener);
        binding.dispose();
        super.destroy();
    }
}
