package annotation.actions;

import com.quatetix.mscope.common.execution.FailureHandler;
import com.quatetix.mscope.common.execution.ProcessExecutable;
import com.quatetix.mscope.common.execution.ProcessorExecutable;
import com.quatetix.mscope.common.execution.ResultHandler;
import com.quatetix.mscope.common.execution.RunnableExecutable;
import com.quatetix.mscope.common.media.SubImageType;
import com.quatetix.mscope.viewer.component.subimages.SubImagesParameter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

/**
 * Downloads the sub-images of a slide (its label, its macro image) from the media server, each from the slide's URL
 * with {@code subimage=<type>}, and puts them into the slide's model of sub-images. The download runs on the download
 * sink, the decoding on the process sink; the images decoded are kept in the cache of the name, where loaders of the
 * same cache find them.
 */
public class SubImageDownloader {
    private static final Logger logger = Logger.getLogger(SubImageDownloader.class);

    private static final Map<String, Map<String, BufferedImage>> caches = new ConcurrentHashMap<String, Map<String, BufferedImage>>();

    private final Map<String, BufferedImage> cache;
    private final FailureHandler handler;
    private final TaskSink downloadSink;
    private final TaskSink processSink;

    public SubImageDownloader(String cacheName, FailureHandler handler, TaskSink downloadSink, TaskSink processSink) {
        this.cache = caches.computeIfAbsent(cacheName, name -> new ConcurrentHashMap<String, BufferedImage>());
        this.handler = handler;
        this.downloadSink = downloadSink;
        this.processSink = processSink;
    }

    /** Starts the download of each sub-image of the slide into its model. */
    public void download(final StateModel<SubImagesParameter> state, MediaRequest request) {
        if (request.getUrl() == null) {
            return;
        }
        String slide = request.getUrl().toExternalForm();
        for (final SubImageType type : SubImageType.values()) {
            final String url = slide + (slide.contains("?") ? "&" : "?") + "subimage=" + type;
            BufferedImage kept = cache.get(url);
            if (kept != null) {
                store(state, type, kept);
                continue;
            }
            ProcessExecutable<byte[]> download = new ProcessorExecutable<String, byte[]>(SubImageDownloader::read, url);
            download.addFailureHandler(handler);
            download.addResultHandler(new ResultHandler<byte[]>() {
                public void onResult(final byte[] bytes) {
                    if (bytes != null) {
                        ProcessExecutable decode = new RunnableExecutable(new Runnable() {
                            public void run() {
                                try {
                                    BufferedImage image = ImageIO.read(new ByteArrayInputStream(bytes));
                                    if (image != null) {
                                        cache.put(url, image);
                                        store(state, type, image);
                                    }
                                } catch (IOException e) {
                                    logger.info("Cannot decode the sub-image " + url, e);
                                }
                            }
                        });
                        decode.addFailureHandler(handler);
                        processSink.execute(decode);
                    }
                }
            });
            downloadSink.execute(download);
        }
    }

    private static void store(StateModel<SubImagesParameter> state, final SubImageType type, final BufferedImage image) {
        state.update(new StateUpdate<SubImagesParameter>() {
            public void apply(StateTransaction<SubImagesParameter> transaction) {
                transaction.put(SubImagesParameter.imageKey, type, image);
            }
        });
    }

    /** The bytes of the sub-image, or null when the slide has none of the type. */
    private static byte[] read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return in.readAllBytes();
            }
        } finally {
            connection.disconnect();
        }
    }
}
