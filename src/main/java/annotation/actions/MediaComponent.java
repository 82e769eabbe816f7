package annotation.actions;

import core.IngesterFile;
import core.IngesterService;
import core.ServiceContext;
import core.UploadService;

import com.quatetix.mscope.common.util.lifecycle.DisposalRegistry;
import com.quatetix.mscope.common.util.lifecycle.LifecycleObject;
import com.quatetix.mscope.commonviewer.common.model.event.NewModelChangeEventType;
import com.quatetix.mscope.commonviewer.component.media.data.MediaEntry;
import com.quatetix.mscope.commonviewer.component.media.data.MediaItem;

import java.util.List;

/**
 * The upload tool's media: each file the scanner hands it goes into the media collection and is
 * uploaded by a {@link MediaUploadTask}; the view shows the collection.
 */
public class MediaComponent extends LifecycleObject implements IngesterService, MediaService {

    private final MediaCollection mediaCollection = new MediaCollection();

    private final UploadToolDelegate delegate;

    private final TaskSink executor;

    private final MediaSource.MediaSourceListener view;

    private final ActionCommand refreshAction = new ActionCommand() {
        @Override
        public void execute() {
            mediaCollection.fire(NewModelChangeEventType.MEDIA_CHANGED);
        }
    };

    public MediaComponent(DisposalRegistry disposalRegistry, UploadToolDelegate delegate, TaskSink executor,
            MediaSource.MediaSourceListener view) {
        super(disposalRegistry);
        this.delegate = delegate;
        this.executor = executor;
        this.view = view;
        disposalRegistry.register(mediaCollection::destroy);
    }

    /**
     * Lets the view follow the media collection.
     */
    public void activate() {
        mediaCollection.addListener(view);
    }

    @Override
    public void setContext(ServiceContext context) {
    }

    @Override
    public void setUploadService(UploadService uploadService) {
    }

    @Override
    public void ingest(IngesterFile file) {
        MediaItem media = new MediaItem(file.getFile(), view);
        mediaCollection.addMedia(media);
        upload(media);
    }

    /**
     * Uploads the media (again).
     */
    public void upload(MediaItem media) {
        new MediaUploadTask(delegate, delegate, executor, media, this).start();
    }

    @Override
    public ActionCommand getAction(String name) {
        return "RefreshMediasAction".equals(name) ? refreshAction : ActionCommand.NO_OP;
    }

    @Override
    public MediaCollection getMediaCollection() {
        return mediaCollection;
    }

    /**
     * Puts these media in the place of those the collection holds: the media it holds already keep their status.
     */
    public void setResults(List<MediaItem> medias) {
        for (MediaEntry media : mediaCollection.getMediaList()) {
            if (!medias.contains(media)) {
                mediaCollection.removeMedia((MediaItem) media);
            }
        }
        for (MediaItem media : medias) {
            if (!mediaCollection.containsMedia(media)) {
                mediaCollection.addMedia(media);
            }
        }
    }
}
