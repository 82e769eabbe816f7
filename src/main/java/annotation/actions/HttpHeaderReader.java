/*
 * Adapts an HttpURLConnection to HeaderReader, answering each header lookup from the connection's
 * response header fields.
 */
package annotation.actions;

import java.net.HttpURLConnection;

class HttpHeaderReader implements HeaderReader {
    private final HttpURLConnection connection;

    public HttpHeaderReader(HttpURLConnection connection) {
        this.connection = connection;
    }

    @Override
    public String getHeader(String key) {
        return connection.getHeaderField(key);
    }
}
