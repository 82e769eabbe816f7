package annotation.actions;

import java.net.MalformedURLException;
import java.net.URL;

/**
 * A JPIP server's address for one image: the URL whose query names the image (target=...).
 */
public class JpipEndpoint {
    private final URL url;

    public JpipEndpoint(URL url) {
        this.url = url;
    }

    /** The URL of a request: the endpoint's query followed by the request's fields. */
    public URL createUrl(String fields) throws MalformedURLException {
        String base = url.toExternalForm();
        return new URL(base + (url.getQuery() == null ? "?" : "&") + fields);
    }
}
