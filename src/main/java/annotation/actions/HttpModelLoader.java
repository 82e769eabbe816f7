/*
 * Fetches a slide description over HTTP for a media request, parses it, and wraps the first slide
 * in a SlideModel with a tiles URL derived from the request's URL. Timeouts come from the
 * provider, and any status other than 200 becomes a DownloadException carrying the code. The
 * connection is disconnected whether loading succeeds or fails.
 */
package annotation.actions;

import com.quatetix.mscope.common.execution.Processor;
import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.emapiclient.provider.ProductionProvider;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Loads the model of a slide from the media server: it reads the slide's description at the request's URL; the tiles
 * of its levels are fetched later from the server's tile service.
 */
class HttpModelLoader implements Processor<MediaRequest, SlideModel> {

    private static final Logger logger = Logger.getLogger(HttpModelLoader.class);

    private final ProductionProvider buffer;
    private final String displayRole;

    HttpModelLoader(ProductionProvider buffer, String displayRole) {
        this.buffer = buffer;
        this.displayRole = displayRole;
    }

    @Override
    public SlideModel process(MediaRequest request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) request.getUrl().openConnection();
        // The one provider timeout, in milliseconds as HttpURLConnection takes it, bounds both
        // connecting and each read.
        connection.setConnectTimeout(buffer.getTimeout());
        connection.setReadTimeout(buffer.getTimeout());
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new DownloadException(request.getUrl() + ": " + connection.getResponseMessage(), connection.getResponseCode());
            }
            List<Slide> slides;
            InputStream in = connection.getInputStream();
            try {
                slides = SlideParser.parse(in);
            } finally {
                // The stream is closed even when parsing throws.
                in.close();
            }
            // Only the first slide is used, and a description with none is an error.
            if (slides.isEmpty()) {
                throw new IOException("No slide described at " + request.getUrl());
            }
            logger.debug("Loaded the " + displayRole + " model of " + request);
            // The leading slash replaces the whole path, so a request path of /media/1 gives the
            // same scheme, host and port with path /tiles and no query.
            return new SlideModel(request, slides.get(0), new URL(request.getUrl(), "/tiles"));
        } finally {
            connection.disconnect();
        }
    }
}
