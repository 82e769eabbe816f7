/*
 * Issues an HTTP POST in the same two steps as the GET request. open() configures a connection to
 * the URL without its query, and connect() sends the request and writes the query string as the
 * body. Calling connect() before open() throws IllegalStateException.
 */
package annotation.actions;

import com.quatetix.mscope.common.http.DownloadException;
import com.quatetix.mscope.common.util.IOUtils2;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

class PostRequest implements HttpRequest {
    private final URL url;
    private final RequestCallback timeouts;
    private HttpURLConnection connection;

    PostRequest(URL url, RequestCallback timeouts) {
        this.url = url;
        this.timeouts = timeouts;
    }

    @Override
    public void open() throws IOException, DownloadException {
        // The query part is sent as the request body instead of in the URL
        URL urlMinusQuery = new URL(this.url.getProtocol(), this.url.getHost(), this.url.getPort(), this.url.getPath());
        URLConnection urlConnection = urlMinusQuery.openConnection();
        if(!(urlConnection instanceof HttpURLConnection)) {
            throw new DownloadException("Only HTTP-based requests are currently supported", DownloadException.Type.INVALID_URL);
        } else {
            this.connection = (HttpURLConnection)urlConnection;
            this.connection.setRequestMethod("POST");
            // The read timeout comes from the callback when one is set; otherwise it is 20000 ms.
            if(this.timeouts.hasReadTimeout()) {
                this.connection.setReadTimeout(this.timeouts.getReadTimeout());
            } else {
                this.connection.setReadTimeout(20000);
            }

            this.connection.setUseCaches(false);
            this.connection.setRequestProperty("Content-Encoding", "UTF-8");
            // Output has to be enabled before connecting, or getOutputStream in connect() throws
            // instead of returning a stream for the body.
            this.connection.setDoOutput(true);
        }
    }

    @Override
    public HttpURLConnection connect() throws IOException, DownloadException {
        if(this.connection == null) {
            throw new IllegalStateException("Connection has not been opened yet.");
        } else {
            this.connection.connect();
            OutputStream out = this.connection.getOutputStream();
            // The query is sent as UTF-8 bytes; for example, a URL ending in ?a=1&b=2 posts the
            // body a=1&b=2 to the bare path.
            out.write(this.url.getQuery().getBytes("UTF-8"));
            // Reading the response code completes the exchange. Any status of 400 or more closes
            // the error stream and is raised as a DownloadException with the server's message and
            // code.
            if(this.connection.getResponseCode() >= 400) {
                IOUtils2.closeQuietly(this.connection.getErrorStream());
                throw new DownloadException(this.connection.getResponseMessage(), this.connection.getResponseCode());
            } else {
                return this.connection;
            }
        }
    }
}
