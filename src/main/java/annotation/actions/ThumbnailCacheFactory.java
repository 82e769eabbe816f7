package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;

import java.util.List;

/**
 * Makes the caches of the thumbnails of the media of the viewer's media set.
 */
public class ThumbnailCacheFactory {

    private final ObservableCollection<MediaSetCatalog> catalog;

    public ThumbnailCacheFactory(ObservableCollection<MediaSetCatalog> catalog) {
        this.catalog = catalog;
    }

    /**
     * A cache of up to the capacity of thumbnails, loading those of the media requested.
     */
    public ThumbnailCache create(int capacity, Observable2<List<String>> requests, FailureHandler failureHandler,
            TaskSink downloadSink, TaskSink processSink) {
        return new ThumbnailCache(capacity, catalog, requests, failureHandler, downloadSink, processSink);
    }
}
