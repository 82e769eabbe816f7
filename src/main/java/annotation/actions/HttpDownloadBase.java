package annotation.actions;

import com.quatetix.mscope.common.http.DownloadException;

import java.net.URL;

/**
 * A download over HTTP: a GET of its URL, or, for a URL too long for a GET, a POST of its query.
 */
abstract class HttpDownloadBase implements Request {

    /** The longest URL sent as a GET. */
    private static final int MAX_GET_LENGTH = 2048;

    private final URL url;
    private final RequestCallback callback;

    protected HttpDownloadBase(URL url, RequestCallback callback) throws DownloadException {
        if (!url.getProtocol().startsWith("http")) {
            throw new DownloadException("Only HTTP-based requests are currently supported", DownloadException.Type.INVALID_URL);
        }
        this.url = url;
        this.callback = callback;
    }

    protected HttpRequest createRequest() {
        return url.toExternalForm().length() > MAX_GET_LENGTH && url.getQuery() != null
                ? new PostRequest(url, callback) : new GetRequest(url, callback);
    }
}
