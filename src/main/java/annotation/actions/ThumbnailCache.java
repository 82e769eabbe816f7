/*
 * Keeps a bounded, access-ordered map of thumbnails keyed by media identifier, filled from the
 * identifier lists that the request observable publishes. The current list is loaded at
 * construction and again on every change, and identifiers already held or already loading are
 * skipped. A download task on the download sink passes its bytes to a decode task on the process
 * sink. That task adds the image, evicts the least recently used entries beyond capacity and tells
 * the listeners. The loading mark is cleared after a download failure or after decoding, so a
 * media that failed can be requested again.
 */
package annotation.actions;

import com.quatetix.mscope.common.Disposable;
import com.quatetix.mscope.common.cache.CacheEvent;
import com.quatetix.mscope.common.cache.CacheListener;
import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ProcessorExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.RunnableExecutable;
import com.quatetix.mscope.common.mediaset.MediaSetItem;

import core.Thumbnail;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * The thumbnails of the media of a media set that are asked for: each media requested (by its identifier) whose
 * thumbnail is not held is looked up in the media set, its thumbnail downloaded from the media's URL with
 * {@code size=applet} on the download sink and decoded on the process sink. The cache holds the thumbnails last
 * asked for, up to its capacity, and tells its listeners of each one added.
 */
public class ThumbnailCache implements Disposable {

    private final int capacity;
    private final ObservableCollection<MediaSetCatalog> catalog;
    private final Observable2<List<String>> requests;
    private final FailureHandler failureHandler;
    private final TaskSink downloadSink;
    private final TaskSink processSink;
    /**
     * The access-order flag makes get and put move an entry to the end, so the first key is the
     * least recently used one, and add evicts it.
     */
    private final Map<String, Thumbnail> thumbnails = new LinkedHashMap<String, Thumbnail>(16, 0.75f, true);
    /**
     * Identifiers whose download or decode is pending; add answering false stops a media from
     * being fetched twice at once.
     */
    private final Set<String> loading = Collections.synchronizedSet(new HashSet<String>());
    private final List<CacheListener<? super Thumbnail>> listeners = new CopyOnWriteArrayList<CacheListener<? super Thumbnail>>();
    /**
     * Lets add return early for decodes that finish after destroy.
     */
    private volatile boolean destroyed;

    private ValueListener<List<String>> requestListener = new ValueListener<List<String>>() {
        public void valueChanged(Observable2<List<String>> source, List<String> value) {
            load(value);
        }
    };

    ThumbnailCache(int capacity, ObservableCollection<MediaSetCatalog> catalog, Observable2<List<String>> requests,
            FailureHandler failureHandler, TaskSink downloadSink, TaskSink processSink) {
        this.capacity = capacity;
        this.catalog = catalog;
        this.requests = requests;
        this.failureHandler = failureHandler;
        this.downloadSink = downloadSink;
        this.processSink = processSink;
        requests.addListener(requestListener);
        // Loads the list already requested, so identifiers asked for before construction are
        // fetched as well.
        load(requests.get());
    }

    /** The thumbnail of the media, or null while it is not held. */
    public synchronized Thumbnail getThumbnail(String mediaId) {
        return thumbnails.get(mediaId);
    }

    public void addCacheListener(CacheListener<? super Thumbnail> listener) {
        listeners.add(listener);
    }

    public void removeCacheListener(CacheListener<? super Thumbnail> listener) {
        listeners.remove(listener);
    }

    private void load(List<String> mediaIds) {
        for (String mediaId : mediaIds) {
            MediaSetItem item = catalog.get().findItem(mediaId);
            // The held check comes before loading.add, so a held thumbnail is never marked as
            // loading; loading.add tests and marks in one step.
            if (item.getUrl() != null && getThumbnail(mediaId) == null && loading.add(mediaId)) {
                download(mediaId, item.getUrl());
            }
        }
    }

    private void download(final String mediaId, URL url) {
        String media = url.toExternalForm();
        // A URL that already names a size is used as it is; otherwise a URL with a query gets
        // &size=applet and one without gets ?size=applet.
        String thumbnail = media.contains("size=") ? media : media + (media.contains("?") ? "&" : "?") + "size=applet";
        ProcessExecutable<byte[]> download = new ProcessorExecutable<String, byte[]>(ThumbnailCache::read, thumbnail);
        download.addFailureHandler(new FailureHandler() {
            public void handleFailure(ProcessExecutable task, Exception e) {
                // Clearing the mark lets a later request try this media again.
                loading.remove(mediaId);
                failureHandler.handleFailure(task, e);
            }
        });
        download.addResultHandler(new ResultHandler<byte[]>() {
            public void onResult(final byte[] bytes) {
                processSink.execute(new RunnableExecutable(new Runnable() {
                    public void run() {
                        try {
                            BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                            // ImageIO answers null for bytes it cannot decode; such a thumbnail is
                            // dropped with no failure reported.
                            if (image != null) {
                                add(new Thumbnail(mediaId, image));
                            }
                        } catch (IOException e) {
                            failureHandler.handleFailure(null, e);
                        } finally {
                            // Runs on success, on a null image and on an exception alike, so no
                            // media stays marked as loading once decoding is over.
                            loading.remove(mediaId);
                        }
                    }
                }));
            }
        });
        downloadSink.execute(download);
    }

    private void add(Thumbnail thumbnail) {
        if (destroyed) {
            return;
        }
        synchronized (this) {
            thumbnails.put(thumbnail.getMediaId(), thumbnail);
            // With capacity 2 holding a then b, adding c removes a; if a was read after b was
            // added, b is removed instead.
            while (thumbnails.size() > capacity) {
                thumbnails.remove(thumbnails.keySet().iterator().next());
            }
        }
        // Listeners are called outside the lock, so their work does not hold up getThumbnail or
        // other adds.
        CacheEvent<Thumbnail> event = new CacheEvent<Thumbnail>(this, CacheEvent.EVENT_TYPE.ADD, thumbnail);
        for (CacheListener<? super Thumbnail> listener : listeners) {
            listener.onEvent(event);
        }
    }

    private static byte[] read(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    public void destroy() {
        destroyed = true;
        requests.removeListener(requestListener);
        requestListener = null;
        listeners.clear();
        synchronized (this) {
            thumbnails.clear();
        }
    }
}
